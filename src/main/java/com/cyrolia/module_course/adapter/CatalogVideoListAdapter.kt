/*
 * Renders a multi-level video catalogue with BRVAH's multi-item adapter. Type 0 and type 1 rows
 * are expandable headers, and type 2 rows are playable videos. Tapping a header first collapses
 * any open header at the same or a deeper level, then expands it, recording each open header's
 * index in data per level in expandMap. The map is whichever map setFromType chose, one of
 * CourseHelper's maps or a fresh empty one. mediaId and playState decide which video row is
 * highlighted and animated, and each setter's change only shows after a rebind. nextVideo finds
 * the video row that directly follows the playing one.
 */
package com.cyrolia.module_course.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.IExpandable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.help.ArouterParams
import com.cyrolia.lib_model.help.CourseHelper
import com.cyrolia.lib_model.widget.VideoPlayAnimationView
import com.cyrolia.module_course.R

// 目录列表 多级
class CatalogVideoListAdapter(data: ArrayList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Receives the tapped type 2 bean, called after mediaId has already been switched to it.
     */
    var mItemVideoClickListener: ((ItemVideoDetailsBean) -> Unit)? = null
    /**
     * Receives the index in data of the header that was just expanded.
     */
    var mExpandListener: ((Int) -> Unit)? = null
    /**
     * Maps an item level to the index in data of the open header at that level, so there is at
     * most one open header per level.
     */
    private var expandMap = CourseHelper.expandMap
    var playState = false
    /**
     * Id of the video row to highlight; convert compares it with each type 2 item's id.
     */
    var mediaId = ""

    /**
     * Each entity's itemType picks the layout: 0 for top headers, 1 for nested headers, 2 for
     * video rows.
     */
    init {
        addItemType(0, R.layout.item_video_list_level0)
        addItemType(1, R.layout.item_video_list_level1)
        addItemType(2, R.layout.item_catalog_video)
    }

    // 视频被点击回调
    fun setItemVideoClickListener(listener: ((ItemVideoDetailsBean) -> Unit)) {
        mItemVideoClickListener = listener
    }

    // 展开项回调
    fun setExpandListener(listener: ((Int) -> Unit)?) {
        this.mExpandListener = listener
    }

    /**
     * DETAILS and DOWN use separate CourseHelper maps, and any other type, including null, gets a
     * new empty map, so open-header records are not shared.
     */
    fun setFromType(type: String?) {
        expandMap = when (type) {
            ArouterParams.VideoFromType.DETAILS -> CourseHelper.expandMap
            ArouterParams.VideoFromType.DOWN -> CourseHelper.downExpandMap
            else -> hashMapOf()
        }
    }

    fun setPlayMediaId(mediaId: String) {
        this.mediaId = mediaId
    }

    /**
     * Set while binding the playing row; nextVideo recomputes it from data rather than trusting
     * this value.
     */
    private var currentPlayPosition = -1

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        when (helper.itemViewType) {

            0 -> {
                item as ItemVideoDetailsBean
                helper.getView<TextView>(R.id.tv_title).requestLayout()
                helper.setText(R.id.tv_title, item.title).setText(R.id.tv_count, "（${item.count}）")
                // When checkNullOrEmptyReturn0 gives "0", the header is greyed out and its click
                // listener is cleared, so an empty chapter cannot be expanded.
                if (checkNullOrEmptyReturn0(item.count) == "0") {
                    SkinManager.get().setTextViewColor(
                        helper.getView<TextView>(R.id.tv_title),
                        R.color.black_666666
                    )
                    SkinManager.get().setTextViewColor(
                        helper.getView<TextView>(R.id.tv_count),
                        R.color.black_666666
                    )
                    helper.itemView.setOnClickListener(null)
                } else {
                    SkinManager.get()
                        .setTextViewColor(helper.getView<TextView>(R.id.tv_title), R.color.black_000000)
                    SkinManager.get()
                        .setTextViewColor(helper.getView<TextView>(R.id.tv_count), R.color.black_000000)
                    helper.itemView.setOnClickListener {
                        // The position is read at click time because expanding and collapsing
                        // other headers shifts rows after binding.
                        val pos = helper.layoutPosition
                        // Collapsing first closes deeper open headers so their expandMap records
                        // go too. Expanding first closes any open header at this level or deeper,
                        // so one header stays open per level.
                        if (item.isExpanded) {
                            //折叠,并将记录移除
                            collapseOther(item.level + 1)
                            collapse(pos, false)
                            if (expandMap.keys.contains(item.level)) {
                                expandMap.remove(item.level)
                            }
                        } else {
                            //展开
                            collapseOther(item.level)
                            // The index is looked up again after collapseOther because that call
                            // may remove rows above this item. Example: an open header at 1 with 3
                            // children puts this item at 5, and after collapse it sits at 2.
                            val positionStart = data.indexOf(item)
                            expand(positionStart, false)
                            expandMap[item.level] = positionStart
                            mExpandListener?.invoke(positionStart)
                        }
                    }
                }
                // The arrow icon follows isExpanded as it was when the row was bound.
                if (item.isExpanded) {
                    SkinManager.get().setViewBackground(
                        helper.getView<View>(R.id.tv_open),
                        R.drawable.icon_one_list_down
                    )
                } else {
                    // 箭头向下
                    SkinManager.get().setViewBackground(
                        helper.getView<View>(R.id.tv_open),
                        R.drawable.ico_ti_ku_down
                    )
                }

            }

            // 两级列表
            1 -> {
                item as ItemVideoDetailsBean

                // 缩进
                val view = helper.getView<View>(R.id.view_stub)
                val lp = view.layoutParams

                if (lp is RelativeLayout.LayoutParams) {
                    // Indents by 21dp per level, so a level 2 header gets the pixel width of 42dp.
                    lp.width = SizeUtils.dp2px(21f) * item.level
                }
                helper.getView<TextView>(R.id.tv_title).requestLayout()
                helper.setText(R.id.tv_title, item.title.toString())
                helper.setText(R.id.tv_count, "（${item.count}）")


                if (checkNullOrEmptyReturn0(item.count) == "0") {
                    SkinManager.get().setTextViewColor(
                        helper.getView<TextView>(R.id.tv_title),
                        R.color.black_666666
                    )

                    helper.itemView.setOnClickListener(null)
                } else {
                    SkinManager.get().setTextViewColor(
                        helper.getView<TextView>(R.id.tv_title),
                        R.color.black_000000
                    )
                    helper.itemView.setOnClickListener {
                        val pos = helper.layoutPosition
                        if (item.isExpanded) {
                            //折叠,并将记录移除
                            collapseOther(item.level + 1)
                            collapse(pos, false)
                            if (expandMap.keys.contains(item.level)) {
                                expandMap.remove(item.level)
                            }
                        } else {
                            //展开
                            collapseOther(item.level)
                            val positionStart = data.indexOf(item)
                            expand(positionStart, false)
                            expandMap[item.level] = positionStart
                            mExpandListener?.invoke(positionStart)
                        }
                    }
                }

                if (item.isExpanded) {
                    SkinManager.get().setViewBackground(
                        helper.getView<View>(R.id.tv_open),
                        R.drawable.icon_two_llist_down
                    )
                } else {
                    SkinManager.get().setViewBackground(
                        helper.getView<View>(R.id.tv_open),
                        R.drawable.icon_one_list_close
                    )
                }


                // A long press removes the row, then its parent if it has no children left. It
                // then fixes expandMap, because every removal shifts the indices it stores.
                helper.itemView.setOnLongClickListener {
                    //获取点击条目的绝对位置
                    val adapterPosition = helper.adapterPosition
                    val parentPositionInAll = getParentPositionInAll(adapterPosition)
                    // Captures the node objects before removing anything, since the stored indices
                    // go stale once rows shift.
                    val expandedNodes = expandMap.mapValues { data.getOrNull(it.value) }
                    remove(adapterPosition)
                    //如果要移除的条目的父条目没有孩子了，那就一块移除
                    if (parentPositionInAll != -1) {
                        if (!hasSubItems(data[parentPositionInAll] as IExpandable<*>)) {
                            remove(parentPositionInAll)
                        }
                    }
                    // Each recorded level is moved to its node's new index, or dropped if that
                    // node is gone. Example: with level 0 open at 3 and level 1 open at 6,
                    // removing row 4 moves level 1 to 5.
                    expandedNodes.forEach { (level, node) ->
                        val newPos = if (node == null) -1 else data.indexOf(node)
                        if (newPos == -1) expandMap.remove(level) else expandMap[level] = newPos
                    }
                    true
                }


            }

            // 小课视频项
            2 -> {
                item as ItemVideoDetailsBean
                val view = helper.getView<View>(R.id.view_stub)
                val lp = view.layoutParams

                if (lp is RelativeLayout.LayoutParams) {
                    // 不是一级目录下的视频添加缩进
                    lp.width = SizeUtils.dp2px(21f) * if (item.level > 1) item.level - 1 else 1
                }
                helper.getView<TextView>(R.id.tv_title).requestLayout()
                helper.setText(R.id.tv_title, item.title)
                // 如果是当前播放的视频
                if (mediaId == item.id) {
                    currentPlayPosition = helper.layoutPosition
                    SkinManager.get()
                        .setTextViewColor(
                            helper.getView<TextView>(R.id.tv_title),
                            R.color.blue_3982f7
                        )
                    helper.setGone(R.id.play_view, true)
                    // 目录的播放动画
                    if (playState) {
                        helper.getView<VideoPlayAnimationView>(R.id.play_view).playVideo()
                    } else {
                        helper.getView<VideoPlayAnimationView>(R.id.play_view).stopVideo()
                    }

                } else {
                    SkinManager.get().setTextViewColor(
                        helper.getView<TextView>(R.id.tv_title),
                        R.color.black_000000
                    )
                    helper.setGone(R.id.play_view, false)
                    // 目录的播放动画
                    helper.getView<VideoPlayAnimationView>(R.id.play_view).stopVideo()
                }


                // 小课视频点击事件
                helper.itemView.setOnClickListener {
                    // mediaId is switched before the full refresh, so the rebind highlights the
                    // new row and clears the old one.
                    mediaId = item.id
                    mItemVideoClickListener?.invoke(item)
                    notifyDataSetChanged()
                }

            }

        }

    }

    // 折叠层级不低于 level 的所有已展开节点
    fun collapseOther(level: Int) {
        // Deepest levels are collapsed first. Collapsing a deeper header removes only rows after
        // it, so the indices stored for shallower headers stay valid. Example: level 0 at 2 and
        // level 1 at 4; collapsing 4 leaves 2 correct.
        val needCollapseKeys =
            expandMap.keys.filter { it >= level }.sortedByDescending { it }
        // map is used only for its side effects, and levels with no recorded index are skipped.
        needCollapseKeys.map {
            expandMap[it]?.run {
                collapse(this, false, true)
                expandMap.remove(it)
            }
        }
    }

    // 收藏更改
    fun collectChangeEvent(mediaId: String, isCollect: Boolean) {
        // Only type 0 entries' lesson_list and vod_list are searched, and is_coll is set to "1" or
        // "0". There is no notify, so visible rows change only on the next rebind.
        data.forEach {
            if (it.itemType == 0) {
                it as ItemVideoDetailsBean
                it.lesson_list.forEach {
                    // return@forEach moves on to the next lesson when this lesson has no match.
                    var itemDetails = it.vod_list.firstOrNull { it.id == mediaId } ?: return@forEach
                    if (isCollect) {
                        itemDetails.is_coll = "1"
                    } else {
                        itemDetails.is_coll = "0"
                    }
                    // Returns from the whole function after the first match, so any later
                    // duplicates are left alone.
                    return
                }
            }
        }
    }


    /**
     * Rebinds every row so the playing row starts or stops its animation.
     */
    fun videoPlayAnimationChange(playState: Boolean) {
        this.playState = playState
        notifyDataSetChanged()
    }


    /**
     * Finds the first type 2 row whose id equals mediaId and returns the next entry only if that
     * is a bean with item_type 2. Example: playing at 7 with a header at 8 gives null, as do the
     * last row and no match.
     */
    val nextVideo: ItemVideoDetailsBean?
        get() {
        currentPlayPosition = data.indexOfFirst {
            it is ItemVideoDetailsBean && it.itemType == 2 && it.id == mediaId
        }
        if (currentPlayPosition != -1) {
            if (data.size > currentPlayPosition + 1) {
                val nextBean = data[currentPlayPosition + 1]
                if (nextBean is ItemVideoDetailsBean) {
                    if (nextBean.item_type == 2) {
                        return nextBean
                    }
                }
            }
        }
        return null
    }
}

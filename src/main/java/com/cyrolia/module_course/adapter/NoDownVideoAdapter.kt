/*
 * Shows a course's video catalogue as an expandable tree in a list: folder rows at types 0 and 1
 * and video rows at type 2, each with a checkbox used in edit mode. Items are ItemVideoDetailsBean
 * nodes: a node with a non-null aliyun_id is a video, and any other node is a folder whose
 * children are in list. Selection state lives in each node's is_check and is cascaded down by
 * setCheckChange and changeAllCheckStatus. checkThisIsChecked rolls it back up when a folder row
 * is drawn, and getCheckedList recounts it from the level-0 roots. Expansion state is kept in
 * expandMap, which maps a tree level to the data index of the folder open at that level, so at
 * most one folder per level is open.
 */
package com.cyrolia.module_course.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.greendao.gen.VideoSpeedOfProgressBeanDao
import com.cyrolia.lib_model.help.SqLiteHelper
import com.cyrolia.lib_model.util.TimeUtil
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_course.R

/**
 * expandMap is supplied by the caller and changed in place, so the caller sees the same
 * level-to-index records. The item type of each entity picks the layout registered in init.
 */
class NoDownVideoAdapter(data: MutableList<MultiItemEntity>, var expandMap: HashMap<Int, Int>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * While true, rows show checkboxes, and tapping a video row toggles its selection instead of
     * opening it.
     */
    var isEdit: Boolean = false
    /**
     * Recomputed as a side effect of every getCheckedList call: it is true only when every video
     * reachable from a level-0 root is checked.
     */
    var isSelectAll = false /*全选状态*/
    /**
     * Receives the checked video count and the recomputed isSelectAll after each selection change.
     */
    private var mCheckChangeListener: ((Int, Boolean) -> Unit?)? = null  /* 选中个数改变监听*/
    var mVideoDetailsClickListener: ((ItemVideoDetailsBean) -> Unit)? = null /*视频点击监听*/
    /**
     * Receives the data index of a folder that has just been expanded.
     */
    var mExpandListener: ((Int) -> Unit?)? = null /*展开监听*/

    /**
     * Reused by getCheckedList, which clears and refills it, so the list it returns changes on the
     * next call.
     */
    private var checkList: ArrayList<ItemVideoDetailsBean> = arrayListOf()  /*选中的列表*/


    init {
        addItemType(0, R.layout.item_video_list_level0)
        addItemType(1, R.layout.item_video_list_level1)
        addItemType(2, R.layout.item_video_list)
    }


    //注册回调监听
    fun setCheckChangeLis(mListener: ((Int, Boolean) -> Unit?)) {
        mCheckChangeListener = mListener
    }

    fun setGoVideoDetailsListener(lis: ((ItemVideoDetailsBean) -> Unit)?) {
        mVideoDetailsClickListener = lis
    }

    //注册回调监听
    fun setExpandListener(listener: ((Int) -> Unit)?) {
        mExpandListener = listener
    }


    /**
     * Binds one row by its view type; types 0 and 1 bind folders in the same way apart from
     * indentation and icons, and type 2 binds a video.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        when (helper.itemViewType) {
            0 -> {
                val bean = item as ItemVideoDetailsBean
                // With this adapter base, setGone(id, true) shows the view and false hides it, so
                // the checkbox appears only in edit mode.
                helper.setGone(R.id.cb_one, this.isEdit)
                helper.getView<TextView>(R.id.tv_title).requestLayout()
                //标题
                helper.setText(R.id.tv_title, bean.title)
                //个数
                helper.setText(R.id.tv_count, "（" + bean.count + "）")
                // A folder whose count is "0" is greyed out and its click handler is removed, so
                // it can never be expanded.
                if (bean.count == "0") {
                    SkinManager.get().setTextViewColor(helper.getView<View>(R.id.tv_title), R.color.gray_999999)
                    SkinManager.get().setTextViewColor(helper.getView<View>(R.id.tv_count), R.color.gray_999999)
                    helper.itemView.setOnClickListener(null)
                } else {
                    SkinManager.get().setTextViewColor(helper.getView<View>(R.id.tv_title), R.color.gray_333333)
                    SkinManager.get().setTextViewColor(helper.getView<View>(R.id.tv_count), R.color.gray_333333)
                    helper.itemView.setOnClickListener {
                        // The position is read when the tap happens, not when the row is bound,
                        // because expanding or collapsing other rows shifts positions.
                        val position = helper.layoutPosition
                        if (bean.isExpanded) {
                            // Closes any deeper open folder first, then this folder, and drops
                            // this level's record so expandMap stays in step with what is shown.
                            collapseOther(bean.level + 1)
                            collapse(position, false)
                            if (expandMap.keys.contains(bean.level)) {
                                expandMap.remove(bean.level)
                            }
                        } else {
                            // Closes the folder open at this level or deeper before opening this
                            // one, keeping one open folder per level.
                            collapseOther(bean.level)
                            // The index is looked up again because collapseOther may just have
                            // removed rows above this folder and moved it.
                            val index = data.indexOf(bean)
                            expand(index, false)
                            expandMap[bean.level] = index
                            mExpandListener?.invoke(index)
                        }
                    }
                }
                if (bean.isExpanded) {
                    SkinManager.get().setViewBackground(helper.getView<View>(R.id.tv_open), R.drawable.icon_one_list_down)
                } else {
                    SkinManager.get().setViewBackground(helper.getView<View>(R.id.tv_open), R.drawable.ico_ti_ku_down)
                }

                helper.getView<TextView>(R.id.cb_one).clickWithTrigger {
                    // A checkbox at 0 becomes checked; any other value (1 or 2) clears it.
                    val isChecked = bean.is_check == 0
                    setCheckChange(bean, isChecked)  /* 设置选中状态*/
                    // Arguments are evaluated left to right, so getCheckSize runs and refreshes
                    // isSelectAll before that field is read for the second argument.
                    mCheckChangeListener?.invoke(getCheckSize(), this.isSelectAll)
                    notifyDataSetChanged()
                }

                if (isEdit) {
                    // Folder state is derived from its children each time it is bound: 1 if every
                    // video below it is checked, otherwise 0.
                    bean.is_check = checkThisIsChecked(bean)
                    when (bean.is_check) {
                        1 -> SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_one), R.drawable.icon_select_yes)
                        0 -> SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_one), R.drawable.icon_select_no)
                        2 -> SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_one), R.drawable.icon_item_unselect)
                        else -> SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_one), R.drawable.icon_select_no)
                    }
                }
            }
            1 -> {
                val bean = item as ItemVideoDetailsBean
                val parames = helper.getView<View>(R.id.view_stub).layoutParams
                if (parames is RelativeLayout.LayoutParams) {
                    // Indents by 21dp per level, for example level 2 gives 42dp.
                    parames.width = SizeUtils.dp2px(21f) * bean.level //间距
                }
                helper.setGone(R.id.cb_two, this.isEdit)
                helper.getView<TextView>(R.id.tv_title).requestLayout()
                //标题
                helper.setText(R.id.tv_title, bean.title)
                //个数
                helper.setText(R.id.tv_count, "（" + bean.count + "）")

                if (bean.count == "0") {
                    SkinManager.get().setTextViewColor(helper.getView<View>(R.id.tv_title), R.color.gray_999999)
                    helper.itemView.setOnClickListener(null)
                } else {
                    SkinManager.get().setTextViewColor(helper.getView<View>(R.id.tv_title), R.color.gray_333333)
                    helper.itemView.setOnClickListener {
                        val position = helper.layoutPosition
                        if (bean.isExpanded) {
                            collapseOther(bean.level + 1)
                            collapse(position, false)
                            if (expandMap.keys.contains(bean.level)) {
                                expandMap.remove(bean.level)
                            }
                        } else {
                            collapseOther(bean.level)
                            val index = data.indexOf(bean)
                            expand(index, false)
                            expandMap[bean.level] = index
                            mExpandListener?.invoke(index)
                        }
                    }
                }
                helper.getView<TextView>(R.id.cb_two).clickWithTrigger {
                    val isChecked = bean.is_check == 0
                    setCheckChange(bean, isChecked)  /* 设置选中状态*/
                    mCheckChangeListener?.invoke(getCheckSize(), this.isSelectAll)
                    notifyDataSetChanged()
                }
                if (bean.isExpanded) {
                    SkinManager.get().setViewBackground(helper.getView<View>(R.id.tv_open), R.drawable.icon_two_llist_down)
                } else {
                    SkinManager.get().setViewBackground(helper.getView<View>(R.id.tv_open), R.drawable.icon_one_list_close)
                }
                if (isEdit) {
                    bean.is_check = checkThisIsChecked(bean)
                    when (bean.is_check) {
                        1 -> SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_two), R.drawable.icon_select_yes)
                        0 -> SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_two), R.drawable.icon_select_no)
                        2 -> SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_two), R.drawable.icon_item_unselect)
                        else -> SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_two), R.drawable.icon_select_no)
                    }
                }
            }
            2 -> {
                val bean = item as ItemVideoDetailsBean
                helper.setGone(R.id.cb_video, this.isEdit)
                val parames = helper.getView<View>(R.id.view_stub).layoutParams
                if (parames is RelativeLayout.LayoutParams) {
                    // Levels 0 and 1 both indent by 21dp; level 3 gives 63dp.
                    parames.width = SizeUtils.dp2px(21f) * if (bean.level > 1) bean.level else 1 //间距
                }
                helper.setGone(R.id.view_stub, true)
                helper.getView<TextView>(R.id.tv_title).requestLayout()
                //视频名称
                helper.setText(R.id.tv_title, bean.title)
                //视频老师
                helper.setText(R.id.tv_teacher, bean.teacher)
                // 时长
                helper.setText(R.id.tv_num, TimeUtil.getLongElapseTimeForShow6(((bean.duration).emptyWithDefault("0").toLong() * 1000)))
                helper.setVisible(R.id.tv_progress, true)
                //数据库查询已观看的进度
                val spBean = SqLiteHelper.getVideoSpeedOfProgressDao().queryBuilder()
                    .where(
                        VideoSpeedOfProgressBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID()),
                        VideoSpeedOfProgressBeanDao.Properties.Media_id.eq(bean.id),
                        VideoSpeedOfProgressBeanDao.Properties.Course_type.eq("1")
                    )
                    .unique()
                // Progress is shown only when it is above zero; otherwise the label is cleared,
                // because a recycled row may still hold an older value.
                if (spBean != null && spBean.progress > 0) {
                    helper.setText(R.id.tv_progress, "已看 " + spBean.progress + "%")
                } else {
                    helper.setText(R.id.tv_progress, "")
                }
                if (this.isEdit) {
                    helper.getView<LinearLayout>(R.id.tv_seconds).visibility = View.VISIBLE
                } else {
                    helper.getView<LinearLayout>(R.id.tv_seconds).visibility = View.VISIBLE
                }
                when (bean.is_check) {
                    1 -> SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_video), R.drawable.icon_select_yes)
                    0 -> SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_video), R.drawable.icon_select_no)
                    else -> SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_video), R.drawable.icon_select_no)
                }

                helper.getView<View>(R.id.cb_video).clickWithTrigger {
                    val isChecked = bean.is_check == 0
                    setCheckChange(bean, isChecked)  /* 设置选中状态*/
                    mCheckChangeListener?.invoke(getCheckSize(), this.isSelectAll)
                    notifyDataSetChanged()
                }

                helper.itemView.clickWithTrigger {
                    // In edit mode a tap on the row toggles only the values 0 and 1; outside edit
                    // mode it opens the video through mVideoDetailsClickListener.
                    if (this.isEdit) {
                        when (bean.is_check) {
                            1 -> {
                                bean.is_check = 0
                                notifyDataSetChanged()
                            }
                            0 -> {
                                bean.is_check = 1
                                notifyDataSetChanged()
                            }
                        }
                        mCheckChangeListener?.invoke(getCheckSize(), isSelectAll)
                    } else {
                        mVideoDetailsClickListener?.invoke(bean)
                    }
                }
            }
        }

    }

    /*是否是编辑状态*/
    fun setIsEdit(isEdit: Boolean) {
        // Leaving edit mode first sets isSelectAll to true so that setCheckAll, which flips it,
        // ends at false and unchecks every item.
        this.isEdit = isEdit
        if (!isEdit) {
            this.isSelectAll = true
            setCheckAll()
        }
        this.notifyDataSetChanged()
    }

    /**
     * 取消全选
     */
    fun cancelCheckAll() {
        // Clears every node, tells the listener (which after this call gets a count of 0), and
        // redraws.
        this.isSelectAll = false
        changeAllCheckStatus(null)
        mCheckChangeListener?.invoke(getCheckSize(), isSelectAll)
        notifyDataSetChanged()
    }

    /**
     *  全部选中
     */
    fun setCheckAll() {
        // Flips between checking and unchecking everything, then reports the new count.
        this.isSelectAll = !isSelectAll
        changeAllCheckStatus(null)
        mCheckChangeListener?.invoke(getCheckSize(), isSelectAll)
        notifyDataSetChanged()
    }

    /**
     *  改变全选状态
     */
    private fun changeAllCheckStatus(child: ItemVideoDetailsBean?) {
        // A null argument means start at every entry of data; otherwise one node is set and, if it
        // is a folder, all of its children are visited recursively.
        if (child == null) {
            // Expanded children also appear in data, so a node can be set more than once, always
            // to the same value.
            data.forEach {
                if (it is ItemVideoDetailsBean) {
                    val video = it
                    if (video.aliyun_id != null) {
                        video.is_check = if (isSelectAll) 1 else 0
                    } else {
                        video.is_check = if (isSelectAll) 1 else 0
                        video.list.forEach { child ->
                            changeAllCheckStatus(child)
                        }
                    }
                }
            }
        } else {
            //递归设置子级选中状态
            if (child.aliyun_id != null) {
                child.is_check = if (isSelectAll) 1 else 0
            } else {
                child.is_check = if (isSelectAll) 1 else 0
                child.list.forEach {
                    changeAllCheckStatus(it)
                }
            }

        }

    }



    /**
     * 获取选中个数
     */
    fun getCheckSize(): Int {
        // Walks the whole tree on each call and updates isSelectAll along the way.
        return getCheckedList().size
    }

    /**
     * 获取选中列表
     */
    fun getCheckedList(): List<ItemVideoDetailsBean> {
        // Starts by assuming everything is selected; any unchecked video found, or an empty data
        // list, turns it off.
        this.isSelectAll = true
        checkList.clear()
        if (data.isEmpty()) {
            this.isSelectAll = false
        }
        data.forEach {
            // Only level-0 roots are walked, so children that also sit in data after expanding are
            // counted once.
            if (it is ItemVideoDetailsBean && it.level == 0) {
                getClickCheckList(it)
            }
        }
        return checkList
    }

    /**
     * 递归收集选中的视频
     */
    private fun getClickCheckList(item: ItemVideoDetailsBean) {
        // Only videos are collected. A folder adds nothing itself, and one with no children leaves
        // isSelectAll unchanged.
        if (item.aliyun_id != null) {//有aliyun_id的是视频
            if (item.is_check == 1) {
                checkList.add(item)
            } else {
                this.isSelectAll = false
            }
        } else {
            item.list.forEach {
                getClickCheckList(it)
            }
        }
    }



    /**
     * 折叠指定层级及更深层级已展开的目录
     */
    fun collapseOther(level: Int) {
        // Works on a copy of the map so that entries can be removed while iterating. Deepest
        // levels are collapsed first: an open deeper folder sits below its open parent, so
        // removing its rows leaves the shallower recorded indices valid.
        this.expandMap.toList()
            .filter { it.first >= level }//只处理当前层级及更深层级
            .sortedByDescending { it.first }//逆向排序
            .forEach {
                //从缓存的 展开集合中寻找，并折叠
                collapse(it.second, false, true)
                //移除记录中的标识
                this.expandMap.remove(it.first)
            }
    }


    /**
     * 折叠所有
     */
    fun collapseAll() {
        // Same as collapseOther without a level filter, leaving expandMap empty.
        this.expandMap.toList()
            .sortedByDescending { it.first }//逆向排序
            .forEach {
                //从缓存的 展开集合中寻找，并折叠
                collapse(it.second, false, true)
                //移除记录中的标识
                this.expandMap.remove(it.first)
            }
    }


    /**
     * Cascades the state to every descendant of a folder; for example, checking a top folder
     * checks all videos under it.
     */
    private fun setCheckChange(item: ItemVideoDetailsBean, isCheck: Boolean) {
        //递归设置自身及子级的选中状态
        if (isCheck) {
            item.is_check = 1
        } else {
            item.is_check = 0
        }
        if (item.aliyun_id == null) {
            item.list.forEach {
                setCheckChange(it, isCheck)
            }
        }
    }

    /**
     * Returns 0 as soon as any video below is found unchecked, otherwise 1; a folder with an empty
     * list gives 1. A video's own value counts as checked unless it is 0.
     */
    private fun checkThisIsChecked(item: ItemVideoDetailsBean): Int {
        if (item.aliyun_id != null) {//有aliyun_id的是视频
            if (item.is_check == 0) {
                return 0
            }
        } else {
            item.list.forEach {
                if (checkThisIsChecked(it) == 0) {//递归调用
                    return 0
                }
            }
        }
        return 1
    }


}

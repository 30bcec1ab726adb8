/*
 * Renders a three-level expandable course video list with the chad multi-item adapter. Types 0 and
 * 1 are group rows that expand or collapse on tap, and type 2 is a playable video leaf that passes
 * its bean to mVideoDetailsClickListener. Open groups are tracked in expandMap, keyed by level and
 * holding the data index where that group was expanded. Each tap runs collapseOther before expand
 * or collapse, so at most one group per level stays open, and expandMap() replays the recorded
 * indices to rebuild that state. Rows also mark the last-played video stored under
 * "videoPlayHistory" in MMKV, and leaves show watch progress read from the greenDAO progress
 * table.
 */
package com.cyrolia.module_course.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.greendao.gen.VideoSpeedOfProgressBeanDao
import com.cyrolia.lib_model.help.CourseHelper
import com.cyrolia.lib_model.help.SqLiteHelper
import com.cyrolia.lib_model.util.SpMMKVUtil
import com.cyrolia.lib_model.util.TimeUtil
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_course.R

class CourseVideoListAdapter(data : MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Taken from CourseHelper.expandMap; keys are levels and values are the data index of the
     * group open at that level.
     */
    private var expandMap : HashMap<Int,Int> = CourseHelper.expandMap

    init {
        // These type ids match helper.itemViewType in convert: 0 and 1 are group levels, and 2 is
        // the video leaf.
        addItemType(0,R.layout.item_video_list_level0)
        addItemType(1,R.layout.item_video_list_level1)
        addItemType(2,R.layout.item_video_list)
    }

    //跳转详情监听
    var mVideoDetailsClickListener : ((ItemVideoDetailsBean)->Unit)? = null
    fun setVideoDetailsClickListener( listener : ((ItemVideoDetailsBean)->Unit)? ){
        this.mVideoDetailsClickListener = listener
    }

    //展开子列表监听
    var mExpandListener : ((Int)->Unit)? = null
    fun setExpandListener( listener : ((Int)->Unit)? ){
        this.mExpandListener = listener
    }

    /**
     * Every branch casts the item to ItemVideoDetailsBean, so any other MultiItemEntity placed in
     * data would throw ClassCastException here.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {

            0 -> {
                //一级层级
                val itemData = item as ItemVideoDetailsBean
                val tvTitle = helper.getView<TextView>(R.id.tv_title)
                tvTitle.requestLayout()
                helper.setText(R.id.tv_title,itemData.title)
                helper.setText(R.id.tv_count,"（${itemData.count}）")
                // A group with count "0" is greyed out and its click listener is cleared. The
                // holder is recycled, so without this it would keep a listener bound for a
                // previous row.
                if(itemData.count == "0"){
                    SkinManager.get().setTextViewColor(helper.getView(R.id.tv_title), R.color.gray_999999)
                    SkinManager.get().setTextViewColor(helper.getView(R.id.tv_count), R.color.gray_999999)
                    helper.itemView.setOnClickListener(null)
                }else{
                    SkinManager.get().setTextViewColor(helper.getView(R.id.tv_title), R.color.gray_333333)
                    SkinManager.get().setTextViewColor(helper.getView(R.id.tv_count), R.color.gray_333333)
                    helper.itemView.setOnClickListener {
                        val layoutPosition = helper.layoutPosition
                        if(itemData.isExpanded){
                            // Open groups below this one are closed first, deepest first via
                            // collapseOther, so their entries leave expandMap before this row's
                            // children are removed.
                            collapseOther(itemData.level + 1)
                            collapse(layoutPosition,false)
                            if(expandMap.keys.contains(itemData.level)){
                                expandMap.remove(itemData.level)
                            }
                        }else{
                            //先收起同级别其他项目
                            collapseOther(itemData.level)
                            // The index is looked up after collapseOther because collapsing other
                            // groups shifts data. For example, if a level-0 group at 0 had 3
                            // children open and this group sat at 5, it is now at 2.
                            val indexOf = data.indexOf(itemData)
                            expand(indexOf,false)
                            //记录该级别展开的位置
                            expandMap[itemData.level] = indexOf
                            // The listener receives the data index, not the layout position.
                            mExpandListener?.invoke(indexOf)
                        }
                    }
                }
                //根据可展开更换箭头状态
                if(itemData.isExpanded){
                    SkinManager.get().setViewBackground(helper.getView(R.id.tv_open), R.drawable.icon_one_list_down)
                    // In this adapter's setGone the boolean means visible, so false hides the
                    // history marker whenever the group is open.
                    helper.setGone(R.id.tv_history,false)
                }else{
                    SkinManager.get().setViewBackground(helper.getView(R.id.tv_open), R.drawable.ico_ti_ku_down)
                    // A collapsed group shows the marker only when some leaf below it, at any
                    // depth, has the id stored under "videoPlayHistory".
                    val decodeString = SpMMKVUtil.getDefault().decodeString("videoPlayHistory")
                    if(checkNullOrEmptyReturn0(decodeString) != "0"){
                        helper.setGone(R.id.tv_history,checkIsContainsId(itemData, decodeString))
                    }else{
                        helper.setGone(R.id.tv_history,false)
                    }
                }

            }

            1 -> {
                //二级层级
                val itemData = item as ItemVideoDetailsBean
                val layoutParams = helper.getView<View>(R.id.view_stub).layoutParams
                // The indent is 21dp per level, converted to pixels; for example, level 1 gives
                // 21dp.
                if (layoutParams is RelativeLayout.LayoutParams) {
                    val mStubLayoutParams = layoutParams as RelativeLayout.LayoutParams?
                    mStubLayoutParams?.width = SizeUtils.dp2px(21f) * (itemData.level)
                }
                val tvTitle = helper.getView<TextView>(R.id.tv_title)
                tvTitle.requestLayout()
                helper.setText(R.id.tv_title,itemData.title)
                helper.setText(R.id.tv_count,"（${itemData.count}）")
                if(itemData.count == "0"){
                    SkinManager.get().setTextViewColor(helper.getView(R.id.tv_title), R.color.gray_999999)
                    SkinManager.get().setTextViewColor(helper.getView(R.id.tv_count), R.color.gray_999999)
                    helper.itemView.setOnClickListener(null)
                }else{
                    SkinManager.get().setTextViewColor(helper.getView(R.id.tv_title), R.color.gray_333333)
                    SkinManager.get().setTextViewColor(helper.getView(R.id.tv_count), R.color.gray_333333)
                    helper.itemView.setOnClickListener {
                        val layoutPosition = helper.layoutPosition
                        // This is the same toggle as the level-0 branch. collapseOther(level)
                        // leaves the level-0 entry in place, so only sibling second-level groups
                        // close.
                        if(itemData.isExpanded){
                            collapseOther(itemData.level + 1)
                            collapse(layoutPosition,false)
                            if(expandMap.keys.contains(itemData.level)){
                                expandMap.remove(itemData.level)
                            }
                        }else{
                            //先收起同级别其他项目
                            collapseOther(itemData.level)
                            val indexOf = data.indexOf(itemData)
                            expand(indexOf,false)
                            //记录该级别展开的位置
                            expandMap[itemData.level] = indexOf
                            mExpandListener?.invoke(indexOf)
                        }
                    }
                }
                //根据可展开更换箭头状态
                if(itemData.isExpanded){
                    SkinManager.get().setViewBackground(helper.getView(R.id.tv_open), R.drawable.icon_two_llist_down)
                    helper.setGone(R.id.tv_history,false)
                }else{
                    SkinManager.get().setViewBackground(helper.getView(R.id.tv_open), R.drawable.icon_one_list_close)
                    val decodeString = SpMMKVUtil.getDefault().decodeString("videoPlayHistory")
                    if(checkNullOrEmptyReturn0(decodeString) != "0"){
                        helper.setGone(R.id.tv_history,checkIsContainsId(itemData, decodeString))
                    }else{
                        helper.setGone(R.id.tv_history,false)
                    }
                }
            }

            2 -> {
                //最终层级
                val itemData = item as ItemVideoDetailsBean
                val layoutParams = helper.getView<View>(R.id.view_stub).layoutParams
                // Leaves at level 0 or 1 both get one 21dp step, while deeper leaves get level ×
                // 21dp; for example, level 3 gives 63dp.
                if (layoutParams is RelativeLayout.LayoutParams) {
                    val mStubLayoutParams = layoutParams as RelativeLayout.LayoutParams?
                    mStubLayoutParams?.width = SizeUtils.dp2px(21f) * (if (itemData.level > 1) itemData.level else 1)
                }
                // Here true makes the stub visible, because this adapter's setGone takes
                // visibility.
                helper.setGone(R.id.view_stub,true)
                val tvTitle = helper.getView<TextView>(R.id.tv_title)
                tvTitle.requestLayout()
                helper.setText(R.id.tv_title,itemData.title)
                helper.setText(R.id.tv_teacher,itemData.teacher)
                helper.setText(R.id.tv_history,"继续看")
                // duration is seconds as text. Blank becomes "0", and the ×1000 hands milliseconds
                // to TimeUtil; a non-numeric value makes toLong throw.
                helper.setText(R.id.tv_num,
                    TimeUtil.getLongElapseTimeForShow6(emptyWithDefault(itemData.duration,"0").toLong() * 1000)
                )
                //判断最近看是否是当前集
                val decodeString = SpMMKVUtil.getDefault().decodeString("videoPlayHistory")
                // Only the leaf whose id equals the stored history id shows "继续看". setVisible
                // hides the label without freeing its space.
                if(checkNullOrEmptyReturn0(decodeString) != "0"){
                    if(decodeString == itemData.id){
                        helper.setVisible(R.id.tv_history,true)
                    }else{
                        helper.setVisible(R.id.tv_history,false)
                    }
                }else{
                    helper.setVisible(R.id.tv_history,false)
                }

                //展示看课进度
                var tvProgress = helper.setVisible(R.id.tv_progress, true).getView<TextView>(R.id.tv_progress)
                // Fetches this user's progress row for the video with course type "1". greenDAO's
                // unique() returns null when nothing matches and throws if several rows match.
                val unique = SqLiteHelper.getVideoSpeedOfProgressDao().queryBuilder().where(
                    VideoSpeedOfProgressBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID()),
                    VideoSpeedOfProgressBeanDao.Properties.Media_id.eq(itemData.id),
                    VideoSpeedOfProgressBeanDao.Properties.Course_type.eq("1")
                ).unique()
                // Zero or missing progress clears the text so a recycled holder does not keep
                // another video's percentage.
                if(unique != null && unique.progress > 0){
                    tvProgress.text = "已看 ${unique.progress}%"
                }else{
                    tvProgress.text = ""
                }


                //最终层级，则跳转详情
                helper.itemView.setOnClickListener {
                    // A leaf has no children, so a tap only forwards its bean.
                    mVideoDetailsClickListener?.invoke(itemData)
                }

            }
        }

    }

    //收起其他项目
    fun collapseOther(level : Int){
        // Collapses every recorded group at the given level or deeper and drops it from expandMap.
        // For example, with {0→2, 1→5} and level 1 only index 5 collapses, while level 0 collapses
        // both.
        val toList = expandMap.keys.toList()
        val collectList = mutableListOf<Int>()
        toList.forEach {
            if(it >= level){
                collectList.add(it)
            }
        }
        //如果删除某一级，那么下面已经展开的也需要删除
        collectList.sortedDescending().forEach {
            // The deepest level goes first: a nested group's index is larger than its parent's,
            // and collapsing a row only removes items after it, so the shallower indices stay
            // valid.
            val get = expandMap[it]
            if(get != null){
                collapse(get,false , true)
                expandMap.remove(it)
            }
        }
    }

    //展开已记录的
    fun expandMap(){
        // Re-expands in ascending index order, which puts a parent before its child. Each child
        // index was recorded while its parent was open, so it only points at the right row once
        // the parent is expanded again.
        val toList = expandMap.values.toList().sorted()
        toList.forEach {
            expand(it,false,true)
        }
    }

    /**
     * Sets is_coll to "1" or "0" on the video leaf (non-null aliyun_id) whose id matches mediaId,
     * searching each top-level item and its list tree recursively. Only the beans change; nothing
     * here rebinds rows.
     */
    fun collectChangeEvent(mediaId : String,isCollect : Boolean, child : ItemVideoDetailsBean? = null){
        if(child == null){
            data.forEach {
                if(it is ItemVideoDetailsBean){
                    if(it.aliyun_id != null && mediaId == it.id) {
                        if(isCollect) it.is_coll = "1"
                        else it.is_coll = "0"
                        // forEach is inline, so this return leaves collectChangeEvent itself. A
                        // match found in a nested call returns only from that call, so the outer
                        // loop goes on to later items.
                        return
                    }
                    collectChangeEvent(mediaId, isCollect, it)
                }
            }
        }else{
            if(child.aliyun_id != null && mediaId == child.id) {
                if(isCollect) child.is_coll = "1"
                else child.is_coll = "0"
                return
            }

            child.list.forEach {
                collectChangeEvent(mediaId, isCollect, it)
            }

        }

    }

    //根据mediaId判断当前子集是否存在
    private fun checkIsContainsId(child : ItemVideoDetailsBean, mediaId : String) : Boolean{
        // A non-null aliyun_id marks a leaf, which is compared by id. Other nodes are searched
        // through list recursively, and an empty list gives false.
        if(child.aliyun_id != null) {
            if(child.id == mediaId) return true
            return false
        }
        child.list.forEach {
            if(checkIsContainsId(it, mediaId)) return true
        }
        return false
    }
}

/*
 * Lists favourited videos and supports an edit mode with multi-selection for removing them. The
 * selection is kept as adapter positions in checkedSet, which the checkboxes, checkAll and
 * setEditState update, and each change reports the new count to mCheckChangeListener. The
 * cancelList getter maps those positions to items for a removal request, and once it succeeds
 * cancelSuccess deletes those positions from data and resets the selection. Positions have to keep
 * matching data indices between selection and cancelSuccess.
 */
package com.cyrolia.module_course.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.util.TimeUtil
import com.cyrolia.module_course.R
import java.util.TreeSet

/**
 * 课程我的收藏列表
 */
class CourseVideoCollectAdapter :
    BaseQuickAdapter<ItemVideoDetailsBean, BaseViewHolder>(R.layout.item_video_collect) {
    // 全选监听
    private var mCheckChangeListener: ((num: Int) -> Unit)? = null

    //待选状态
    private var isEdit = false
    //是否全选
    private var isCheckAll = false
    //存放选中条目
    private val checkedSet: HashSet<Int> = HashSet()
    /**
     * Buffer that the cancelList getter refills on each read, so every caller receives this same
     * instance.
     */
    private var mCancelList: ArrayList<ItemVideoDetailsBean> = ArrayList()

    fun isEdit(): Boolean {
        return isEdit
    }

    fun setEdit(edit: Boolean) {
        isEdit = edit
    }

    fun isCheckAll(): Boolean {
        return isCheckAll
    }

    fun setCheckAll(checkAll: Boolean) {
        isCheckAll = checkAll
    }

    /**
     * Returns the live set rather than a copy, so changes made by a caller alter the adapter's
     * selection.
     */
    fun getCheckedSet(): HashSet<Int> {
        return checkedSet
    }

    fun getMCancelList(): ArrayList<ItemVideoDetailsBean> {
        return mCancelList
    }

    fun setMCancelList(mCancelList: ArrayList<ItemVideoDetailsBean>) {
        this.mCancelList = mCancelList
    }

    fun setCheckChangeLis(mListener: (num: Int) -> Unit) {
        mCheckChangeListener = mListener
    }

    override fun convert(helper: BaseViewHolder, item: ItemVideoDetailsBean?) {
        if (item != null) {
            helper.setGone(R.id.cb_select, isEdit())
            helper.setText(R.id.tv_title, item.title)
            helper.setText(R.id.tv_teacher, item.teacher)
            // duration is in seconds after emptyWithDefault("0") and is multiplied by 1000 before
            // being passed to TimeUtil.
            helper.setText(R.id.tv_num, TimeUtil.getLongElapseTimeForShow6(item.duration.emptyWithDefault("0").toLong() * 1000))
            with(helper.getView<CheckBox>(R.id.cb_select)) {
                // The old listener is removed first so that setting isChecked on a recycled
                // checkbox does not run the previous row's listener and change checkedSet.
                setOnCheckedChangeListener(null)
                // Outside edit mode every box appears unchecked, whatever checkedSet holds.
                this.isChecked = isEdit() && checkedSet.contains(helper.adapterPosition)
                setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        // The key is the position read when the box changes, not the one at bind
                        // time.
                        checkedSet.add(helper.adapterPosition)
                    } else {
                        if (checkedSet.contains(helper.adapterPosition)) {
                            checkedSet.remove(helper.adapterPosition)
                        }
                    }
                    mCheckChangeListener?.invoke(checkedSet.size)
                }
            }
        }
    }

    /**
     * 编辑状态改变
     */
    fun setEditState(edit: Boolean) {
        isEdit = edit
        // Leaving edit mode clears the selection and select-all and reports 0; entering edit mode
        // keeps any earlier selection.
        if (!isEdit) {
            checkedSet.clear()
            isCheckAll = false
            mCheckChangeListener?.invoke(checkedSet.size)
        }

        notifyDataSetChanged()
    }

    /**
     * 全选
     */
    fun checkAll() {
        // Toggles select-all; turning it on adds every index, so 5 rows give {0,1,2,3,4} and
        // report 5, while turning it off clears even rows that were picked by hand.
        isCheckAll = !isCheckAll
        if (isCheckAll) {
            for (i in 0 until data.size) {
                checkedSet.add(i)
            }
            mCheckChangeListener?.invoke(checkedSet.size)
        } else {
            checkedSet.clear()
            mCheckChangeListener?.invoke(0)
        }
        notifyDataSetChanged()
    }

    /**
     * 取消收藏
     */
    val cancelList: MutableList<ItemVideoDetailsBean>
        get() {
        // The list is rebuilt from checkedSet on every read, in the set's iteration order.
        mCancelList.clear()
        checkedSet.forEach {
            mCancelList.add(data[it])
        }
        return mCancelList
    }

    fun cancelSuccess() {
        // descending order so removing by index doesn't shift the remaining ones
        val sortList: TreeSet<Int> = TreeSet { integer, integer2 ->
            integer2 - integer
        }
        // For example, with {1,3} selected, index 3 is removed before index 1; in ascending order,
        // removing 1 first would move the old index 3 to index 2.
        sortList.addAll(checkedSet)
        sortList.forEach {
            this.data.removeAt(it)
        }
        mCancelList.clear()
        checkedSet.clear()
        isCheckAll = false
        mCheckChangeListener?.invoke(checkedSet.size)

        // A full refresh rebinds every row, so the checkboxes reflect the cleared selection.
        notifyDataSetChanged()
    }

}

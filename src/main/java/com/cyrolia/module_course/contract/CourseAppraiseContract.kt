/*
 * Pairs an appraisal presenter, which fetches appraisals and loads more of them, with a view that
 * shows comment tags, either replaces or appends appraisal items, and reports a finished
 * load-more.
 */
package com.cyrolia.module_course.contract

import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.base.interfaces.IView
import com.cyrolia.lib_model.bean.find.GoodsAppraiseNewDataItemData
import com.cyrolia.lib_model.bean.find.GoodsCommentLabel

interface CourseAppraiseContract {
    interface Presenter: IPresenter<View> {
        fun getGoodsAppraise()
        fun loadMoreData()
    }

    interface View: IView {
        fun showCommentTag(commentTag: MutableList<GoodsCommentLabel>)
        fun setNewData(mList: List<GoodsAppraiseNewDataItemData>)
        fun addData(mList: List<GoodsAppraiseNewDataItemData>)
        fun loadMoresuccess()
    }
}

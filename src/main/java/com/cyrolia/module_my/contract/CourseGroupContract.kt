/*
 * Declares a course group list: the view shows a mutable list of goods items, and the presenter
 * moves on from the item chosen.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.GoodsItemData

interface CourseGroupContract {

    interface View : IBaseView {
        fun showCourseList(list: MutableList<GoodsItemData>)
    }

    interface Presenter : IPresenter<View> {
        fun goNext(item: GoodsItemData)
    }
}

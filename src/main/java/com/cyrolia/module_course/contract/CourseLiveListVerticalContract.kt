/*
 * Carries the same three per-item actions as the calendar live list. Here the view receives one
 * list of sections from a parameterless getData instead of date-filtered lists. It keeps the same
 * dialog and refresh callbacks, and still supplies getIsAll.
 */
package com.cyrolia.module_course.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.ItemCourseLiveDate
import com.cyrolia.lib_model.bean.course.ItemCourseLiveSection

interface CourseLiveListVerticalContract {
    interface Presenter: IPresenter<View> {
        fun getData()
        fun goCourseClick(item: ItemCourseLiveDate?)
        fun addPraiseShare(item: ItemCourseLiveDate?)
        fun liveMakeClick(item: ItemCourseLiveDate?)

    }

    interface View: IBaseView {
        fun showData(sectionList: ArrayList<ItemCourseLiveSection>)
        fun adapterRefresh()
        fun closeDialogInUi(content: String)
        fun showUnlockingDialog(item: ItemCourseLiveDate?)
        fun getIsAll(): Boolean

    }
}

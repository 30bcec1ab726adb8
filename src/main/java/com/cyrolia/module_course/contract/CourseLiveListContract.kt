/*
 * Pairs a calendar-driven live list presenter with its view: the presenter fetches live dates,
 * finds lives by year, month and day, and handles three per-item actions.
 */
package com.cyrolia.module_course.contract

import com.haibin.calendarview.Calendar
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.ItemCourseLiveDate

interface CourseLiveListContract {
    interface Presenter: IPresenter<View> {
        fun getLiveDateList()
        /**
         * All three date parts are nullable, so callers may pass an incomplete date.
         */
        fun findLiveList(year: Int?, month: Int?, day: Int?)

        fun goCourseClick(item: ItemCourseLiveDate?)
        fun addPraiseShare(item: ItemCourseLiveDate?)
        fun liveMakeClick(item: ItemCourseLiveDate?)

    }

    interface View: IBaseView {
        fun showLiveList(list: ArrayList<ItemCourseLiveDate>)
        fun showCalendarDate(map: HashMap<String, Calendar>)
        fun adapterRefresh()
        fun closeDialogInUi(content: String)
        fun showUnlockingDialog(item: ItemCourseLiveDate?)
        /**
         * The presenter reads this flag from the view, so the view owns that state.
         */
        fun getIsAll(): Boolean

    }
}

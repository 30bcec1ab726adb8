/*
 * Declares a tabbed course audio download screen: the view supplies its Intent and shows tab
 * titles with their fragments, the selected tab and the edit state, while the presenter reacts to
 * tab selection and to the edit button for the current tab.
 */
package com.cyrolia.module_my.contract

import android.content.Intent
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.base.interfaces.IView

interface CourseAudioDownContract {
    interface View: IView {
        fun getIntent(): Intent
        fun setTabSelectedPosition(position: Int)
        fun setTitles(titles: Array<String>, fragments: ArrayList<Fragment>)
        fun setEditState(isEdit: Boolean)
    }

    interface Presenter: IPresenter<View> {
        fun onEditClick(currentTab: Int)
        fun onTabSelect(position: Int)
    }
}

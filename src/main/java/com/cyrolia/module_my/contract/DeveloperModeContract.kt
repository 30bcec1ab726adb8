/*
 * Declares a developer mode screen whose presenter clears user answers or makes a record, and
 * whose view shows a plain text message.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter

interface DeveloperModeContract {
    interface View: IBaseView {
        fun showMessage(s: String)
    }

    interface Presenter: IPresenter<View> {
        fun clearUserAnswer()
        fun makeRecord()
    }
}

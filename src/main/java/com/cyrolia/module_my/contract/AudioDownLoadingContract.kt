/*
 * Declares an audio download screen whose view exposes its Intent and toggles edit mode, while the
 * presenter reacts to the edit button.
 */
package com.cyrolia.module_my.contract

import android.content.Intent
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.base.interfaces.IView

interface AudioDownLoadingContract {
    interface View: IView {
        fun getIntent(): Intent
        fun showEdit(isShow: Boolean)
    }

    interface Presenter: IPresenter<View> {
        fun onEditClick()
    }
}

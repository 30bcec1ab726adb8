/*
 * Pairs a download screen view that can set an all-downloads state with a presenter that takes
 * edit clicks.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.base.interfaces.IView

interface VideoDownLoadingContract {
    interface View : IView {
        fun setAllDownState()
    }

    interface Presenter : IPresenter<View> {
        fun onEditClick()
    }
}

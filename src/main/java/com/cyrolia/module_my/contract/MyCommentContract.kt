/*
 * Declares an empty View and a Presenter typed on that View, adding no methods.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.base.interfaces.IView

interface MyCommentContract {

    interface View : IView {

    }

    interface Presenter : IPresenter<View> {
    }
}

/*
 * Declares empty View and Presenter interfaces, with the Presenter typed on that View.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter

interface MyOrderNewContract {
    interface View : IBaseView {


    }

    interface Presenter : IPresenter<View> {


    }
}

/*
 * Pairs an empty View with a Presenter typed to it through IPresenter.
 */
package com.cyrolia.lztz.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter

interface PhoneVerificationContract {
    interface View : IBaseView {
    }

    interface Presenter : IPresenter<View> {
    }
}

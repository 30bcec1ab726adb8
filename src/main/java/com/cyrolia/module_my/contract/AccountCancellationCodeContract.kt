/*
 * Declares the account cancellation pair: the presenter takes a phone number to cancel the
 * account, and the view gets a success callback.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter

class AccountCancellationCodeContract {
    interface View : IBaseView {
        /**
         * 注销账号成功
         */
        fun cancelAccountSuccess()
    }

    interface Presenter : IPresenter<View> {

        /**
         * 注销账号
         */
        fun cancelAccount(phone: String)

    }
}

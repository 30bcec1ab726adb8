/*
 * Cancels the account tied to a phone number. cancelAccount checks the number, shows a wait dialog
 * and sends the number with this device's JPush registration ID on an IO thread. It then hides the
 * dialog and reports back to the view on the main thread. The subscription is registered through
 * addDispose.
 */
package com.cyrolia.module_my.presenter

import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_my.contract.AccountCancellationCodeContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AccountCancellationCodePresenter : BasePresenter<AccountCancellationCodeContract.View>(), AccountCancellationCodeContract.Presenter {
    override fun refresh() {
        //无数据来源
    }

    override fun cancelAccount(phone: String) {
        // RegexUtils.isMobileSimple does a loose mobile-number pattern check. A number that fails
        // it stops here with a toast, and no request is sent.
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("手机号格式错误")
            return
        }
        mView.showWaitDialog("正在注销...")
        val jPushId = JPushInterface.getRegistrationID(BaseApplication.context())
        addDispose(AllModelSingleton.getLeAppModel().cancelAccount(phone, jPushId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    mView.hideDialog()
                    // Only the string code "200" counts as success. Any other code shows the
                    // server's message, and the view's success callback is not called.
                    if (bean.code == "200") {
                        mView.cancelAccountSuccess()
                    } else {
                        ToastUtils.showShort(bean.message)
                    }
                }, {
                    // A request error shows the error's own message, or a general failure message.
                    mView.hideDialog()
                    ToastUtils.showShort(it.message ?: "注销失败，请稍后重试")
                })
        )
    }
}

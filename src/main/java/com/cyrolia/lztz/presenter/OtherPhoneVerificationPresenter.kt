/*
 * Runs a phone-plus-SMS-code login that also sends WeChat identity fields (open id, icon, name) to
 * the register call. The steps run in order. getVerifyCode fetches a VerifyCodeBean for the view's
 * verify dialog. getMsgVerifyCode sends the phone and the entered code, then stores the phone and
 * the returned code. toLogin checks the input against those stored values before it calls
 * messageCodeRegister. Each request runs on the io scheduler, reports on the main thread and is
 * registered through addDispose.
 */
package com.cyrolia.lztz.presenter

import android.text.TextUtils

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.bean.BaseObjectDto
import com.cyrolia.lib_model.bean.login.MsgVerifyData
import com.cyrolia.lib_model.bean.login.NewLoginSuccessBean
import com.cyrolia.lib_model.bean.login.VerifyCodeBean
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lztz.contract.OtherPhoneVerificationContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OtherPhoneVerificationPresenter : BaseLoginPresenter<OtherPhoneVerificationContract.View>(),
    OtherPhoneVerificationContract.Presenter {
    /**
     * Phone tied to the latest image-code or SMS request; toLogin rejects any number that differs
     * from it.
     */
    private var currentPhone = ""
    /**
     * Holds data.data from the last successful getMsgVerifyCode. It stays empty until then, so
     * toLogin fails its code check before an SMS request succeeds.
     */
    private var currentMessageCode = ""

    override fun refresh() {

    }


    /**
     * With refresh null this is the visible step: it shows a wait dialog, then hides it, records
     * the phone and opens the verify dialog. With refresh given, the bean only goes to that
     * callback, and the dialog and currentPhone are left untouched. An invalid number makes no
     * request and only shows a toast.
     */
    override fun getVerifyCode(phoneNum: String, refresh: ((VerifyCodeBean) -> Unit)?) {
        if (RegexUtils.isMobileSimple(phoneNum)) {
            if (refresh == null) {
                mView.showWaitDialog("")
            }

            addDispose(
                AllModelSingleton.getLeModel().getLoginImgCode()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bean: VerifyCodeBean? ->
                        if (refresh != null) {
                            refresh(bean!!)
                        } else {
                            mView.hideDialog()
                            // The phone is recorded only after the bean arrives, so a failed
                            // request keeps the previous value.
                            currentPhone = phoneNum
                            mView.showVerifyDialog(bean!!)
                        }
                    }, { e: Throwable ->
                        if (refresh == null) {
                            mView.hideDialog()
                        }
                        ToastUtils.showShort(WebManager.setThrowable(e))
                    })
            )
        } else {
            ToastUtils.showShort("请输入正确的手机号")
        }
    }

    override fun getMsgVerifyCode(verifyCode: String, phone: String) {
        mView.showWaitDialog("正在发送验证码")
        addDispose(AllModelSingleton.getLeModel().getMessageCode(phone, verifyCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data: MsgVerifyData ->
                mView.hideDialog()
                currentPhone = phone
                // The returned data is kept as the expected SMS code, which toLogin compares with
                // the user's input.
                currentMessageCode = data.data
            }) { e: Throwable ->
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(e))
            }
        )
    }

    /**
     * Each check shows a toast and returns on failure, in this order: connectivity, phone format,
     * code present and equal to currentMessageCode, then phone equal to currentPhone. Example: the
     * SMS is requested for one number, then the field is edited to another number with the correct
     * code; this passes the code check and fails the last one.
     */
    override fun toLogin(
        phoneNum: String,
        verifyCode: String,
        wxOpenId: String,
        wxIcon: String,
        wxName: String
    ) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("“网络超时，请检查网络连接")
            return
        }

        /**
         * 手机号验证
         */
        if (!RegexUtils.isMobileSimple(phoneNum)) {
            ToastUtils.showShort("请输入正确的手机号")
            return
        }

        /**
         * 验证码验证
         */
        if (TextUtils.isEmpty(verifyCode) || verifyCode != currentMessageCode) {
            ToastUtils.showShort("请输入验证码")
            return
        }

        /**
         * 验证码验证 （手机号匹配判断）
         */
        if (phoneNum != currentPhone) {
            ToastUtils.showShort("输入手机号码与获取验证码手机号码不符")
            return
        }

        mView.showWaitDialog("正在登陆...")
        // The response code picks the branch. "207" passes the NewLoginSuccessBean to
        // showChangePhoneOrWxDialog. "200" goes to loginSuccessNext from BaseLoginPresenter
        // without hiding the dialog here. Any other code hides it and shows the server message.
        addDispose(AllModelSingleton.getLeModel().messageCodeRegister(
            phoneNum,
            verifyCode,
            wxOpenId,
            wxIcon,
            wxName
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data: BaseObjectDto<*> ->
                if (data.code == "207") {
                    mView.hideDialog()
                    mView.showChangePhoneOrWxDialog(data.data as NewLoginSuccessBean)
                } else {
                    if (data.code == "200") {
                        loginSuccessNext(data.data as NewLoginSuccessBean)
                    } else {
                        mView.hideDialog()
                        ToastUtils.showShort(data.message)
                    }
                }
            }) { e: Throwable ->
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(e))
            }
        )
    }
}

/*
 * Pairs a View that shows a dialog for a login result or for a sent verification code with a
 * Presenter that requests codes, checks them and logs in with a phone number, code and wx details.
 */
package com.cyrolia.lztz.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.login.NewLoginSuccessBean
import com.cyrolia.lib_model.bean.login.VerifyCodeBean

interface OtherPhoneVerificationContract {
    interface View : IBaseView {
        //直接更换
        fun showChangePhoneOrWxDialog(bean: NewLoginSuccessBean)

        //显示验证短信发送弹窗
        fun showVerifyDialog(verifyData: VerifyCodeBean)
    }

    interface Presenter : IPresenter<View> {
        /**
         * 发送验证码
         * @param phoneNum 手机号
         * */
        fun getVerifyCode(phoneNum: String, refresh: ((VerifyCodeBean) -> Unit)?)

        //触发验证码接口
        fun getMsgVerifyCode(verifyCode: String, phone: String)

        //登录接口
        fun toLogin(phoneNum: String, verifyCode: String, wxOpenId: String, wxIcon: String, wxName: String)
    }
}

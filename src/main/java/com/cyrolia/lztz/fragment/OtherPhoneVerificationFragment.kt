/*
 * Runs the phone-number plus SMS-code login screen and sends the WeChat open id, icon and name
 * from the fragment arguments along with the login request. Tapping the get-code text asks the
 * presenter for a verify code. The showVerifyDialog callback then shows a dialog whose answer
 * starts the countdown and requests the SMS code. Text watchers on both fields keep the clear
 * icon, the get-code color and the login button background in step with what is typed. timerHelper
 * is created in initView and cancelled in onDestroyView.
 */
package com.cyrolia.lztz.fragment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.login.NewLoginSuccessBean
import com.cyrolia.lib_model.bean.login.VerifyCodeBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.ArouterParams
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.TimeDownHelper
import com.cyrolia.lztz.R
import com.cyrolia.lztz.contract.OtherPhoneVerificationContract
import com.cyrolia.lztz.presenter.OtherPhoneVerificationPresenter
import kotlinx.android.synthetic.main.fragment_other_phone_verification.*

class OtherPhoneVerificationFragment:BasePresenterFragment<String, OtherPhoneVerificationContract.View, OtherPhoneVerificationContract.Presenter>(),
    OtherPhoneVerificationContract.View {

    // Created lazily on first use; getPresenter hands this same instance to the base class, and
    // the click handlers call it directly, so both share one presenter.
    private val mPresenter : OtherPhoneVerificationPresenter by lazy { OtherPhoneVerificationPresenter() }

    override fun getPresenter(): IPresenter<OtherPhoneVerificationContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_other_phone_verification
    }

    // Nullable because it is only built in initView, bound to the get-code text view whose
    // countdown it drives.
    var timerHelper:TimeDownHelper? = null
    override fun initView() {
        timerHelper = TimeDownHelper(tv_o_p_v_get_code)
        tv_o_p_v_get_code.clickWithTrigger {
            // Passes null as the second argument for the first request; the dialog's refresh
            // callback calls the same method with the dialog's value instead.
            mPresenter.getVerifyCode(et_o_p_v_code_phone.text.toString(), null)
        }
        tv_o_p_v_login_btn.clickWithTrigger {
            // Each missing argument becomes an empty string, so toLogin always receives non-null
            // open id, icon and name.
            mPresenter.toLogin(et_o_p_v_code_phone.text.toString(), et_o_p_v_verify_code.text.toString(), arguments?.getString(ArouterParams.WxParams.OPEN_ID)?:"",  arguments?.getString(ArouterParams.WxParams.ICON)?:"",   arguments?.getString(ArouterParams.WxParams.NAME)?:"")
        }
        // Clearing both fields fires their watchers, which hide this icon, gray out the get-code
        // text and reset the login background.
        iv_o_p_v_code_close.clickWithTrigger {
            et_o_p_v_code_phone.text.clear()
            et_o_p_v_verify_code.text.clear()

        }
        et_o_p_v_code_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An empty phone field hides the clear icon and grays the get-code text; any input
                // shows the icon and turns the text blue.
                if(TextUtils.isEmpty(s)){
                    iv_o_p_v_code_close.gone()
                    SkinManager.get().setTextViewColor(tv_o_p_v_get_code, R.color.gray_cccccc)
                }else{
                    iv_o_p_v_code_close.visible()
                    SkinManager.get().setTextViewColor(tv_o_p_v_get_code, R.color.blue_3982f7)
                }
                // The button state depends on both fields, so both watchers end by calling
                // changeBtnStatus.
                changeBtnStatus()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })

        et_o_p_v_verify_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                changeBtnStatus()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
    }

    fun changeBtnStatus(){
        // For example, a filled phone with an empty code gives the unclicked background. Only the
        // background changes here; the click listener set in initView stays attached.
        if (et_o_p_v_code_phone.text.isNullOrEmpty() || et_o_p_v_verify_code.text.isNullOrEmpty()) {
            SkinManager.get().setViewBackground(tv_o_p_v_login_btn, R.drawable.blue_btn_unclicked_radius_6_bg)
        } else {
            SkinManager.get().setViewBackground(tv_o_p_v_login_btn, R.drawable.blue_btn_clickable_radius_6_bg)
        }
    }


    override fun showVerifyDialog(verifyData: VerifyCodeBean) {
        DialogHelper.verifyCodeDialog(
            mActivity,
            verifyData,
            {
                // The countdown starts before the SMS request, using the dialog's value and the
                // phone as typed at that moment.
                timerHelper?.startTimer()
                mPresenter.getMsgVerifyCode(it, et_o_p_v_code_phone.text.toString())
            },
            {
                // The second callback requests a fresh verify code for the same phone, passing the
                // dialog's value where the first request passed null.
                mPresenter.getVerifyCode(et_o_p_v_code_phone.text.toString(), it)
            }
        )
    }

    override fun showChangePhoneOrWxDialog(bean: NewLoginSuccessBean) {
        DialogHelper.showChangePhoneOrWxDialog(
            mActivity,
            bean.nickname,
            bean.avatar,
            {
                ARouter.getInstance()
                    .build("/app/WxLoginActivity")
                    .navigation(mActivity, object : NavigationCallback {
                        override fun onFound(postcard: Postcard?) {
                        }

                        override fun onLost(postcard: Postcard?) {
                        }

                        override fun onArrival(postcard: Postcard?) {
                            // Close this screen once the WeChat login page is shown
                            mActivity?.finish()
                        }

                        override fun onInterrupt(postcard: Postcard?) {
                        }
                    })
            },
            {
                // The second dialog choice stays on this screen and empties both fields for
                // another number.
                et_o_p_v_code_phone.text.clear()
                et_o_p_v_verify_code.text.clear()
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown tied to the get-code view being destroyed; the null-safe call covers
        // the case where initView never ran.
        timerHelper?.cancle()
    }

}

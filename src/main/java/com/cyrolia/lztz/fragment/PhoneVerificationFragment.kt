/*
 * Phone verification screen that sends the user either to another phone verification fragment or,
 * from a confirmation dialog, to the "/app/WxLoginActivity" route. Both paths start from click
 * handlers set up in initView and depend on the host being a PhoneVerificationActivity.
 */
package com.cyrolia.lztz.fragment

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lztz.R
import com.cyrolia.lztz.activity.PhoneVerificationActivity
import com.cyrolia.lztz.contract.PhoneVerificationContract
import com.cyrolia.lztz.presenter.PhoneVerificationPresenter
import kotlinx.android.synthetic.main.fragment_phone_verification.*

class PhoneVerificationFragment : BasePresenterFragment<String, PhoneVerificationContract.View, PhoneVerificationContract.Presenter>(), PhoneVerificationContract.View {
    override fun initLayoutId(): Int = R.layout.fragment_phone_verification

    override fun getPresenter(): IPresenter<PhoneVerificationContract.View> = mPresenter as IPresenter<PhoneVerificationContract.View>
    // Lazy, so the presenter is created on first access, typically through getPresenter.
    private val mPresenter by lazy { PhoneVerificationPresenter() }

    override fun initView() {
        // The cast throws if this fragment is hosted by another activity; the replacement fragment
        // receives this fragment's own arguments.
        tv_p_v_change_phone.clickWithTrigger {
            (mActivity as PhoneVerificationActivity).showDefaultBack()
            (mActivity as PhoneVerificationActivity).skipToFragment(this@PhoneVerificationFragment, OtherPhoneVerificationFragment().apply { arguments = this@PhoneVerificationFragment.arguments })
        }
        rb_p_v_submit.clickWithTrigger {
            DialogHelper.showChangePhoneOrWxDialog(mActivity, "asdaasd", "", {
                ARouter.getInstance().build("/app/WxLoginActivity")
                    .navigation(mActivity, object : NavCallback() {
                        override fun onArrival(postcard: Postcard?) {
                            // Runs only once navigation reaches the target, so a failed route
                            // leaves this screen open.
                            finishActivity()
                        }
                    })
            }, {
                // Reuses the change-phone handler, so both ways of switching fragments behave the
                // same.
                tv_p_v_change_phone.performClick()
            })
        }
    }

}

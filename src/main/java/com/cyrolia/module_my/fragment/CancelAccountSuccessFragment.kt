/*
 * Shows the success page of account cancellation inside AccountCancellationActivity. It sets the
 * activity's cancelSuccess flag, shows an explanation that ends in a highlighted warning, and
 * leaves through the activity's back handling.
 */
package com.cyrolia.module_my.fragment

import com.blankj.utilcode.util.SpanUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.base.fragment.BaseFragment
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.module_my.R
import com.cyrolia.module_my.activity.AccountCancellationActivity
import kotlinx.android.synthetic.main.fragment_cancel_account_success.*

class CancelAccountSuccessFragment : BaseFragment() {
    override fun initLayoutId(): Int = R.layout.fragment_cancel_account_success
    override fun initView() {
        (mActivity as AccountCancellationActivity).cancelSuccess = true
        // SpanUtils applies setForegroundColor to the segment appended just before it, so only the
        // warning sentence takes the skin color.
        tv_des.text = SpanUtils().append("您已成功注销此账户，当前所有登录将会退出。如果您想要继续使用乐在题中App ，可以重新注册")
            .append("注意：注销后24小时内不能再次注册并绑定同手机号。")
            .setForegroundColor(SkinManager.get().getColor(R.color.color_f15949))
            .create()
        rb_go_main.clickWithTrigger {
            mActivity.onBackPressed()
        }
    }
}

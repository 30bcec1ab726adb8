/*
 * Hosts PhoneVerificationFragment under the title 手机验证 with the default back button hidden. The
 * back-click handler and the back key both run the normal back handling and then hide that button
 * again.
 */
package com.cyrolia.lztz.activity

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lztz.fragment.PhoneVerificationFragment

@Route(path = "/app/PhoneVerificationActivity")
class PhoneVerificationActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment {
        setDefaultTitle("手机验证")
        hideDefaultBack()
        val activity = this
        // activity is captured so the lambda calls the Activity's own onBackPressed and
        // hideDefaultBack.
        setBackClick {
            activity.onBackPressed()
            activity.hideDefaultBack()
        }
        return PhoneVerificationFragment()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        hideDefaultBack()
    }
}

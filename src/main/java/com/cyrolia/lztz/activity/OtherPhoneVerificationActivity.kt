/*
 * Hosts OtherPhoneVerificationFragment under the title 手机验证 (phone verification). The default back
 * button is hidden unless the intent sets "show_back" to true; a missing extra counts as false.
 */
package com.cyrolia.lztz.activity

import com.alibaba.android.arouter.facade.annotation.Route

import androidx.fragment.app.Fragment

import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lztz.fragment.OtherPhoneVerificationFragment

@Route(path = "/app/OtherPhoneVerificationActivity")
class OtherPhoneVerificationActivity : BaseFragmentActivity() {

    override fun initFragment(): Fragment {
        setDefaultTitle("手机验证")
        if (!intent.getBooleanExtra("show_back", false)) {
            hideDefaultBack()
        }

        return OtherPhoneVerificationFragment()
    }
}

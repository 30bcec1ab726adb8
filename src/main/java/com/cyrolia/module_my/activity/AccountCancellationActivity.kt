/*
 * Hosts the account cancellation fragment and changes back-button behaviour once cancelSuccess is
 * true. In that case, instead of returning to the previous screen, it routes to the home page,
 * posts logout and tab-refresh string events on EventBus, then finishes.
 */
package com.cyrolia.module_my.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_my.fragment.AccountCancellationFragment
import org.greenrobot.eventbus.EventBus

@Route(path = "/my/AccountCancellationActivity")
class AccountCancellationActivity : BaseFragmentActivity() {
    var fragment = AccountCancellationFragment();
    var cancelSuccess = false;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("注销申请")

    }
    override fun initFragment(): Fragment {
        return fragment
    }
    /**
     * cancelSuccess is a public flag; while it stays false, back falls through to the default
     * handling.
     */
    override fun onBackPressed() {
        if (cancelSuccess) {
            ARouter.getInstance().build("/app/HomePageActivity").navigation()
            EventBus.getDefault().post("logout_success")
            EventBus.getDefault().post("ONLINE_REFRESH_TAB")

            mActivity.finish()
        } else {
            super.onBackPressed()
        }
    }
}

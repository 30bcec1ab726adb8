package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.module_tiku_online.fragment.choose_interesting.TiKuOnlineChooseInterestingFragment
import org.greenrobot.eventbus.EventBus

/**
 * Hosts the bank choice: TiKuOnlineChooseInterestingFragment first, deeper levels
 * (TiKuOnlineChooseSecondFragment) are pushed with skipToFragmentAnimation and popped by back.
 */
@Route(path = "/online/TiKuOnlineChooseInterestingActivity")
class TiKuOnlineChooseInterestingActivity : BaseFragmentActivity() {

    override fun initFragment(): Fragment {
        return TiKuOnlineChooseInterestingFragment.getInstance(intent?.getStringExtra("from_type_") ?: "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragments draw their own title bar below the status bar.
        setHideDefaultayout()
    }

    override fun finish() {
        // From the welcome flow (splash, login, logout) the home page isn't what lies behind: once
        // banks are picked it opens (or comes to the front) with them.
        if (intent?.getStringExtra("from_type_") == "welcome"
            && (TiKuOnLineHelper.getUserTiKu().isNotEmpty() || TiKuOnLineHelper.getTouristsTiKu().isNotEmpty())
        ) {
            EventBus.getDefault().post("ONLINE_REFRESH_TAB")
            ARouter.getInstance().build("/app/HomePageActivity")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation(this)
        }
        super.finish()
    }
}

/*
 * Routed screen that shows the fragment from TiKuOnlineRandomFragment.getInstance, titled through
 * TiKuOnLineHelper.
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.module_tiku_online.fragment.TiKuOnlineRandomFragment

/**
 * 随机组题
 */
@Route(path = "/online/TKRandomA")
class TiKuOnlineRandomActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is getTabName applied to the app_type extra, which may be null if the intent
        // lacks it, and the literal "1".
        setDefaultTitle(TiKuOnLineHelper.getTabName(intent.getStringExtra("app_type"), "1"))
    }

    override fun initFragment(): Fragment {
        return TiKuOnlineRandomFragment.getInstance()
    }
}

package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku_online.fragment.choose_interesting.TiKuOnlineChooseInterestingFragment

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
}

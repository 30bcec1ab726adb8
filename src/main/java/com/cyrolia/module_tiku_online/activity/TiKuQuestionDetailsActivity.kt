/*
 * Routed screen that shows TiKuDetailFragment in the base shell.
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku_online.fragment.detail.TiKuDetailFragment

@Route(path = "/online/TiKuQuestionDetailsActivity")
class TiKuQuestionDetailsActivity : BaseFragmentActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called after super.onCreate, once the base activity has built its layout.
        setHideDefaultayout()
    }

    override fun initFragment(): Fragment {
        return TiKuDetailFragment()
    }
}

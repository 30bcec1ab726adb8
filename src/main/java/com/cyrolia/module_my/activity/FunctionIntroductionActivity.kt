/*
 * Shows FunctionIntroductionFragment inside the base fragment host and titles the page from the
 * launching intent.
 */
package com.cyrolia.module_my.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_my.fragment.FunctionIntroductionFragment

/**
 * Hosts FunctionIntroductionFragment (it reads the image "url" extra) under the "title" extra.
 */
@Route(path = "/my/FunctionIntroductionActivity")
class FunctionIntroductionActivity : BaseFragmentActivity() {

    /**
     * Supplies the single page the base activity hosts; each call builds a new fragment instance.
     */
    override fun initFragment(): Fragment {
        return FunctionIntroductionFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "title" extra falls back to the fixed default title.
        setDefaultTitle(intent.getStringExtra("title") ?: "功能介绍")
    }
}

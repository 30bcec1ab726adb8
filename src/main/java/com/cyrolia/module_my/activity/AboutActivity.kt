/*
 * Screen routed at /my/AboutActivity that gives the base activity a new AboutFragment through the
 * initFragment hook and sets a fixed title once super.onCreate has run.
 */
package com.cyrolia.module_my.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_my.fragment.AboutFragment

@Route(path = "/my/AboutActivity")
class AboutActivity : BaseFragmentActivity() {

    override fun initFragment(): Fragment {
        return AboutFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("关于乐在题中")
    }
}

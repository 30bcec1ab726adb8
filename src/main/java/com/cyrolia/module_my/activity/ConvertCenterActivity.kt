/*
 * Hosts a ConvertCenterFragment created once with the activity, so initFragment returns that same
 * instance on every call; onCreate passes an empty title to setDefaultTitle.
 */
package com.cyrolia.module_my.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_my.fragment.ConvertCenterFragment

@Route(path = "/my/ConvertCenterActivity")
class ConvertCenterActivity : BaseFragmentActivity() {
    var fragment = ConvertCenterFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("")
    }

    override fun initFragment(): Fragment {
        return fragment
    }
}

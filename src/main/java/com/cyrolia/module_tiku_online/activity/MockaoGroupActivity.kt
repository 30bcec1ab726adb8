/*
 * Routed screen that shows MockaoGroupFragment in the base shell.
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku_online.fragment.sheet.MockaoGroupFragment

@Route(path = "/online/MockaoGroupActivity")
class MockaoGroupActivity : BaseFragmentActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called after super.onCreate, so it acts on the layout the base class has already built.
        setHideDefaultayout()
    }
    override fun initFragment(): Fragment {
        return MockaoGroupFragment()
    }
}

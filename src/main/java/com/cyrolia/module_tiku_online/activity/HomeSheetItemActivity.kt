/*
 * Routed screen that shows HomeSheetItemFragment in the base shell under a fixed title.
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku_online.fragment.HomeSheetItemFragment

@Route(path = "/online/HomeSheetItemActivity")
class HomeSheetItemActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("题单列表")
    }
    /**
     * A new fragment is created on every call; the activity keeps no reference to it.
     */
    override fun initFragment(): Fragment {
        return HomeSheetItemFragment()
    }
}

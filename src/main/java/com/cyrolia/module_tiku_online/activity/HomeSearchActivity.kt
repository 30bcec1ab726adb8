/*
 * Routed screen that shows HomeSearchFragment in the base shell; initFragment returns the concrete
 * fragment type.
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku_online.fragment.HomeSearchFragment

@Route(path = "/online/HomeSearchActivity")
class HomeSearchActivity : BaseFragmentActivity() {
    override fun initFragment(): HomeSearchFragment {
        return HomeSearchFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, once the base shell's layout is in place.
        setHideDefaultayout()
    }

}

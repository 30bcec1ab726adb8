/*
 * Routes /my/CustomCenterActivity to a new CustomCenterFragment from initFragment. Instead of
 * setting a title, it calls setHideDefaultayout after super.onCreate, so the base activity's setup
 * runs first.
 */
package com.cyrolia.module_my.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_my.fragment.customer.CustomCenterFragment

@Route(path = "/my/CustomCenterActivity")
class CustomCenterActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }

    override fun initFragment(): Fragment {
        return CustomCenterFragment()
    }

}

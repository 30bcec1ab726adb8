/*
 * My orders screen that creates its MyOrderNewFragment along with the activity, returns it from
 * initFragment, and sets a fixed title after super.onCreate.
 */
package com.cyrolia.module_my.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_my.fragment.myorder.MyOrderNewFragment

@Route(path = "/my/MyOrderNewActivity")
class MyOrderNewActivity : BaseFragmentActivity() {
    var fragment = MyOrderNewFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("我的订单")
    }

    override fun initFragment(): Fragment {
        return fragment
    }


}

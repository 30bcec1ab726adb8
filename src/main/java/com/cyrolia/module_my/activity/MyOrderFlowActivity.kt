/*
 * Order record screen whose MyOrderFlowFragment is created with the activity and returned by
 * initFragment, with a fixed title set once super.onCreate has run.
 */
package com.cyrolia.module_my.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_my.fragment.myorder.MyOrderFlowFragment

@Route(path = "/my/MyOrderFlowActivity")
class MyOrderFlowActivity : BaseFragmentActivity() {
    var fragment = MyOrderFlowFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("订单记录")
    }

    override fun initFragment(): Fragment {
        return fragment
    }


}

/*
 * Order detail screen with a dark status bar, which calls setHideDefaultayout in place of setting
 * a title. It keeps its MyOrderDetailFragment in a field so back presses can be passed to it.
 */
package com.cyrolia.module_my.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jaeger.library.StatusBarUtil
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_my.fragment.myorder.MyOrderDetailFragment

@Route(path = "/my/MyOrderDetailActivity")
class MyOrderDetailActivity : BaseFragmentActivity() {
    var fragment = MyOrderDetailFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setDarkMode(this)
        setHideDefaultayout()
    }

    override fun initFragment(): Fragment {
        return fragment
    }

    /**
     * super is not called, so the activity does not close on back by itself; the fragment's
     * onBackPressed decides what happens.
     */
    override fun onBackPressed() {
        fragment.onBackPressed();
    }
}

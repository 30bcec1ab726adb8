/*
 * Payment success screen that builds its fragment from launch intent extras and calls
 * setHideDefaultayout after super.onCreate.
 */
package com.cyrolia.module_my.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_my.fragment.PaySuccessFragment

@Route(path = "/my/PaySuccessActivity")
class PaySuccessActivity : BaseFragmentActivity() {
    private lateinit var fragment: PaySuccessFragment
    /**
     * The fragment is built here rather than at construction because it needs the goods_id,
     * is_shop and order_app_id extras. getStringExtra yields null for a missing key, and the
     * lateinit field throws if it is read before this runs.
     */
    override fun initFragment(): Fragment {
        fragment = PaySuccessFragment.getInstance(intent.getStringExtra("goods_id"), intent.getStringExtra("is_shop"), intent.getStringExtra("order_app_id"))
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }

}

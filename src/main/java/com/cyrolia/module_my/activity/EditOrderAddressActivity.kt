/*
 * Screen for changing an address: the EditOrderAddressFragment is created with the activity and
 * returned from initFragment. onCreate sets a light status bar through StatusBarUtil and a fixed
 * title, both after super.onCreate.
 */
package com.cyrolia.module_my.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jaeger.library.StatusBarUtil
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_my.fragment.myorder.EditOrderAddressFragment

@Route(path = "/my/EditOrderAddressActivity")
class EditOrderAddressActivity : BaseFragmentActivity() {
    var fragment = EditOrderAddressFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this)
        setDefaultTitle("修改地址")
    }

    override fun initFragment(): Fragment {
        return fragment
    }
}

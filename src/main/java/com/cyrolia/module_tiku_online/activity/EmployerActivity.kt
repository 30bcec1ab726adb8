/*
 * Routed screen that only hands a new EmployerFragment to the base activity; initFragment narrows
 * its return type to EmployerFragment.
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku_online.fragment.EmployerFragment

@Route(path = "/online/EmployerActivity")
class EmployerActivity : BaseFragmentActivity() {
    override fun initFragment(): EmployerFragment {
        return EmployerFragment()
    }
}

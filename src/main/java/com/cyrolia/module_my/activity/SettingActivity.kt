/*
 * Settings screen that returns a new SettingFragment each time initFragment is called and sets a
 * fixed title after super.onCreate.
 */
package com.cyrolia.module_my.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_my.fragment.SettingFragment

@Route(path = "/my/SettingActivity")
class SettingActivity : BaseFragmentActivity() {


    override fun initFragment(): Fragment {
        return SettingFragment();
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("设置")
    }

}

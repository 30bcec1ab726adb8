/*
 * Hosts the profile editing fragment, held privately so initFragment returns one instance, and
 * sets the same fixed title at creation and after back presses.
 */
package com.cyrolia.module_my.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_my.fragment.EditUserInfoFragment

/**
 * 文件说明 : 编辑用户信息
 */
@Route(path = "/my/EditUserInfoActivity")
class EditUserInfoActivity : BaseFragmentActivity() {
    private var fragment = EditUserInfoFragment()

    override fun initFragment(): Fragment {
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("完善个人信息")
    }

    /**
     * The title is set again after the default back handling, so it shows the same text if the
     * activity is still open afterwards.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        setDefaultTitle("完善个人信息")
    }
}

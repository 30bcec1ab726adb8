/*
 * Export history screen that holds its MyExportFragment from construction, so initFragment returns
 * the same instance, and sets a fixed title after super.onCreate.
 */
package com.cyrolia.module_my.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_my.fragment.MyExportFragment

@Route(path = "/my/MyExportActivity")
class MyExportActivity : BaseFragmentActivity() {
    var fragment = MyExportFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("导出历史")
    }

    override fun initFragment(): Fragment {
        return fragment
    }
}

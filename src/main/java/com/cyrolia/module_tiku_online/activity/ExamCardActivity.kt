/*
 * Routed screen that shows ExamCardFragment in the base shell under a fixed title.
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku_online.fragment.ExamCardFragment

@Route(path = "/online/ExamCardActivity")
class ExamCardActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("答题卡")
    }
    /**
     * Each call builds a new fragment instance, so no fragment state is held by the activity
     * itself.
     */
    override fun initFragment(): Fragment {
        return ExamCardFragment()
    }
}

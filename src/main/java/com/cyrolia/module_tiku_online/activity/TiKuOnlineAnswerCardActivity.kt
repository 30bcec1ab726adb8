/*
 * Routed screen that shows AnswerCardFragment with a title read from the starting intent.
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku_online.fragment.AnswerCardFragment

@Route(path = "/online/TiKuOnlineAnswerCardActivity")
class TiKuOnlineAnswerCardActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("title")
        // A missing title extra gives an empty title instead of passing null to setDefaultTitle.
        setDefaultTitle(title ?: "")
    }

    /**
     * Returns a new fragment instance on each call.
     */
    override fun initFragment(): Fragment {
        return AnswerCardFragment()
    }


}

/*
 * Shows the wrong-question page: sets its title on creation and supplies a WrongQuestionFragment
 * as its content, first tagging the activity's intent with wrong_type "wrong".
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku_online.fragment.WrongQuestionFragment

/**
 * 包名:com.cyrolia.module_tiku_online.activity
 * 类描述:"我的错题"的标题页面
 */
@Route(path = "/online/WrongQuestionActivity")
class WrongQuestionActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("我的错题")
    }

    override fun initFragment(): Fragment {
        // The extra is written into the activity's own intent, so it is already there when the new
        // fragment is returned.
        intent.putExtra("wrong_type", "wrong")
        return WrongQuestionFragment()
    }

}

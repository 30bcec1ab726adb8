package com.cyrolia.module_tiku.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment

import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku.fragment.mockao_exam.FindExamIntroduceFragment

/**
 * 模考大赛介绍: hosts FindExamIntroduceFragment, which reads the sheet extras from this intent.
 */
@Route(path = "/tiku/FindExamIntroduceActivity")
class FindExamIntroduceActivity : BaseFragmentActivity() {

    private val fragment = FindExamIntroduceFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment has its own bar (back, ranking), so the default one is hidden.
        setHideDefaultayout()
    }

    override fun initFragment(): Fragment {
        return fragment
    }

}

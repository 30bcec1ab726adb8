/*
 * Shows the mock exam result page under its router path by hosting a MokaoEndPageFragment and
 * setting the title.
 */
package com.cyrolia.module_tiku.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku.fragment.mockao_exam.MokaoEndPageFragment

/**
 * 模考大赛结束页面
 */
@Route(path = "/tiku/MokaoEndPageActivity")
class MokaoEndPageActivity : BaseFragmentActivity() {

    /**
     * Created with the activity, so initFragment returns this same instance however often it is
     * called.
     */
    var fragment : MokaoEndPageFragment = MokaoEndPageFragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setDefaultTitle("考试结果")
    }

    public override fun initFragment(): Fragment {
        return fragment
    }

}

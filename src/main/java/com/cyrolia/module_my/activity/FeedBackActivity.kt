package com.cyrolia.module_my.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_my.fragment.FeedBackFragment

/**
 * 文件说明 : 意见反馈
 */
@Route(path = "/my/FeedBackActivity")
class FeedBackActivity:BaseFragmentActivity() {
    /**
     * Each call builds a new FeedBackFragment; onCreate calls setHideDefaultayout instead of
     * setting a title.
     */
    override fun initFragment(): Fragment {
        return FeedBackFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}

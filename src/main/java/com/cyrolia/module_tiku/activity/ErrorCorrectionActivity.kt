/*
 * Opens the error correction screen by its router path and hosts an ErrorCorrectionFragment inside
 * the fragment-hosting base activity, with a light status bar and default title.
 */
package com.cyrolia.module_tiku.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle

import com.jaeger.library.StatusBarUtil
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku.fragment.ErrorCorrectionFragment

/**
 * 纠错，上报纠错错误
 */
@Route(path = "/module_tiku/ErrorCorrectionActivity")
class ErrorCorrectionActivity: BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(mActivity)
        this.setDefaultTitle("纠错")
    }
    /**
     * A new fragment is built on each call, and the narrower return type still overrides the base
     * signature.
     */
    override fun initFragment(): ErrorCorrectionFragment {
        return ErrorCorrectionFragment();
    }

}

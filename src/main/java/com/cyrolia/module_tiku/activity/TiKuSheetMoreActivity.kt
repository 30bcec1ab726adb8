/*
 * Opens the paper "more" screen by its router path and hosts a TiKuSheetMoreFragment in the base
 * activity. initFragment builds a new fragment on each call.
 */
package com.cyrolia.module_tiku.activity

import com.alibaba.android.arouter.facade.annotation.Route

import androidx.fragment.app.Fragment

import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku.fragment.TiKuSheetMoreFragment

/**
 * 试卷更多Activity
 */
@Route(path = "/module_tiku/TiKuSheetMoreActivity")
class TiKuSheetMoreActivity : BaseFragmentActivity() {

    public override fun initFragment(): Fragment {
        return TiKuSheetMoreFragment()
    }

}

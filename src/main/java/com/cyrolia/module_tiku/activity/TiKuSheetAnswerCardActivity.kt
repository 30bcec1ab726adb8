/*
 * Hosts a TiKuSheetAnswerCardFragment under its router path, creating the fragment once with the
 * activity so that initFragment always returns the same instance.
 */
package com.cyrolia.module_tiku.activity

import com.alibaba.android.arouter.facade.annotation.Route

import androidx.fragment.app.Fragment

import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku.fragment.TiKuSheetAnswerCardFragment

@Route(path = "/module_tiku/TiKuSheetAnswerCardActivity")
class TiKuSheetAnswerCardActivity : BaseFragmentActivity() {

    private val fragment = TiKuSheetAnswerCardFragment()

    override fun initFragment(): Fragment {
        return fragment
    }

}

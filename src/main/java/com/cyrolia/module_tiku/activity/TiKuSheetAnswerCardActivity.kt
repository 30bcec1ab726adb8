package com.cyrolia.module_tiku.activity

import androidx.fragment.app.Fragment

import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku.fragment.TiKuSheetAnswerCardFragment

class TiKuSheetAnswerCardActivity : BaseFragmentActivity() {

    /**
     * One fragment per activity instance; initFragment always returns this same object.
     */
    private val fragment = TiKuSheetAnswerCardFragment()

    override fun initFragment(): Fragment {
        return fragment
    }

}

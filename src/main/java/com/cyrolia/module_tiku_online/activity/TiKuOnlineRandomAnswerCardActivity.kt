/*
 * Routed screen that shows TiKuOnlineRandomAnswerCardFragment, titled from the intent or a fixed
 * fallback.
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku_online.fragment.TiKuOnlineRandomAnswerCardFragment

@Route(path = "/online/TiKuOnlineRandomAnswerCardActivity")
class TiKuOnlineRandomAnswerCardActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // TextUtils.isEmpty is true for a missing or zero-length extra, so either case takes the
        // fixed title; otherwise the extra is read a second time and used.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))){
            setDefaultTitle(intent.getStringExtra("title"))
        }else{
            setDefaultTitle("随机组题")
        }

    }

    override fun initFragment(): Fragment {
        return TiKuOnlineRandomAnswerCardFragment()
    }


}

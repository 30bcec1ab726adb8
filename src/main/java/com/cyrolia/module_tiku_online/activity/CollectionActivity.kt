/*
 * Routed screen that shows CollectionFragment inside the shared BaseFragmentActivity shell and
 * sets a fixed title after the base onCreate.
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lib_model.util.explosionfield.SharedPreferencesCommentMoreUtil
import com.cyrolia.module_tiku_online.fragment.CollectionFragment

@Route(path = "/online/CollectionActivity")
class CollectionActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment {
        return CollectionFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("我的收藏")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base teardown and clears the SharedPreferencesCommentMoreUtil singleton
        // each time this screen closes; MyCommentActivity does the same, so leaving either screen
        // resets that shared store.
        SharedPreferencesCommentMoreUtil.getInstance().clear()
    }
}

/*
 * Routed screen that hosts the fragment from ItemBankSelectionFragment.getInstance and routes the
 * back key between the fragment back stack and that fragment.
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku_online.fragment.addtiku.ItemBankSelectionFragment

@Route(path = "/online/ItemBankSelectionActivity")
class ItemBankSelectionActivity : BaseFragmentActivity() {

    /**
     * Built at construction and kept in a field, so onBackPressed reaches the same instance that
     * initFragment returned.
     */
    val mFragment = ItemBankSelectionFragment.getInstance()

    override fun initFragment(): Fragment {
        return mFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }

    /**
     * With entries on the fragment back stack one is popped synchronously; with none, the
     * fragment's onBackPressed runs, and super.onBackPressed is never called here.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        } else {
            mFragment.onBackPressed()
        }
    }
}

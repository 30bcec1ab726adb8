/*
 * Routed screen that shows one NoteSearchFragment, created with the activity.
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku_online.fragment.NoteSearchFragment

/**
 * 搜索页
 */
@Route(path = "/online/NoteSearchActivity")
class NoteSearchActivity : BaseFragmentActivity() {

    /**
     * Kept in a field and returned by initFragment, so the activity holds a reference to the
     * fragment it shows.
     */
    private var mFragment: NoteSearchFragment = NoteSearchFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }

    override fun initFragment(): Fragment {
        return mFragment
    }
}

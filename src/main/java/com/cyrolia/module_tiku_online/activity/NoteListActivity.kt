/*
 * Routed screen that shows one NoteListFragment, with the title taken from the starting intent.
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku_online.fragment.NoteListFragment

/**
 * 笔记列表
 */
@Route(path = "/online/NoteListActivity")
class NoteListActivity : BaseFragmentActivity() {

    /**
     * Created with the activity and returned by initFragment, so the activity holds a reference to
     * the shown fragment.
     */
    private var mFragment: NoteListFragment = NoteListFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title: String? = intent.getStringExtra("title")
        // When the title extra is absent, setDefaultTitle is skipped and the base shell's default
        // title stays.
        if (title != null) {
            setDefaultTitle(title)
        }
    }

    override fun initFragment(): Fragment {
        return mFragment
    }
}

/*
 * Routed screen that shows WrongCollNoteChapterFragment with a title from the starting intent.
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku_online.fragment.WrongCollNoteChapterFragment

@Route(path = "/online/WrongCollNoteChapterActivity")
class WrongCollNoteChapterActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment {
        // Set inside initFragment, not onCreate, so the title is applied whenever the base class
        // builds the fragment; a missing extra gives an empty title.
        val title = intent.getStringExtra("title")
        setDefaultTitle(title ?: "")
        return WrongCollNoteChapterFragment()
    }
}

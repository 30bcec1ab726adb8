/*
 * Routed screen that reuses WrongQuestionFragment under a fixed title and clears the
 * SharedPreferencesCommentMoreUtil singleton when destroyed.
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lib_model.util.explosionfield.SharedPreferencesCommentMoreUtil
import com.cyrolia.module_tiku_online.fragment.WrongQuestionFragment

@Route(path = "/online/MyCommentActivity")
class MyCommentActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment {
        // The wrong_type extra is written into the host intent just before the fragment is
        // created; NoteActivity uses the same fragment with the value note.
        intent.putExtra("wrong_type", "comment")
        return WrongQuestionFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("我的评论")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing happens after super.onDestroy, matching CollectionActivity.
        SharedPreferencesCommentMoreUtil.getInstance().clear()
    }
}

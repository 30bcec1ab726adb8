/*
 * Routed screen that shows CommentFragment from the comment library in the base shell.
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_comment.fragment.CommentFragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity

@Route(path = "/online/CommentActivity")
class CommentActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment {
        return CommentFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called after super.onCreate, so the base layout exists before setHideDefaultayout
        // changes it.
        setHideDefaultayout()
    }
}

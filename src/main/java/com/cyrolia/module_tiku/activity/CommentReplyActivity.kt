/*
 * Opens the comment reply detail screen by its router path and hosts a CommentReplyFragment inside
 * the fragment-hosting base activity, then sets a light status bar and the default title.
 */
package com.cyrolia.module_tiku.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jaeger.library.StatusBarUtil
import com.cyrolia.lib_comment.fragment.CommentReplyFragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity

/**
 * 评论回复详情
 */
@Route(path = "/tiku/CommentReplyActivity")
class CommentReplyActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment {
        return CommentReplyFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the base activity's setup is finished before the status
        // bar and title change.
        StatusBarUtil.setLightMode(this)
        this.setDefaultTitle("评论的回复")
    }

}

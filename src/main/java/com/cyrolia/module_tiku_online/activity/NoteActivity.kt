/*
 * Routed screen that reuses WrongQuestionFragment with wrong_type set to note, under a fixed title
 * with a right-side text button.
 */
package com.cyrolia.module_tiku_online.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.fragment.WrongQuestionFragment

/**
 * 我的笔记
 */
@Route(path = "/online/NoteActivity")
class NoteActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("我的笔记")
        // The right text uses colour gray_333333, and tapping it navigates by ARouter path to
        // NoteSearchActivity.
        setDefaultRightText("搜索", R.color.gray_333333) {
            ARouter.getInstance().build("/online/NoteSearchActivity").navigation()
        }
    }

    override fun initFragment(): Fragment {
        // Written into the host intent right before the fragment is created; MyCommentActivity
        // passes comment to the same fragment.
        intent.putExtra("wrong_type", "note")
        return WrongQuestionFragment()
    }
}

/*
 * Shows the collected-video fragment under a title bar whose right button toggles the fragment
 * presenter's edit mode, then relabels itself between edit and cancel.
 */
package com.cyrolia.module_course.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_course.R
import com.cyrolia.module_course.fragment.CourseVideoCollectFragment

@Route(path = "/course/CourseCollectActivity")
class CourseCollectActivity : BaseFragmentActivity() {
    private val mFragment = CourseVideoCollectFragment()

    override fun initFragment(): Fragment {
        return mFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("已收藏")
        setDefaultRightText("编辑",R.color.black_000000) {
            mFragment.mPresenter.onEditClick()
            // The label is read back from the presenter after onEditClick instead of being flipped
            // here, so it follows the presenter's own edit state.
            if (mFragment.mPresenter.isVideoEdit()){
                setDefaultRightText("取消")
            }else{
                setDefaultRightText("编辑")
            }
        }
    }
}

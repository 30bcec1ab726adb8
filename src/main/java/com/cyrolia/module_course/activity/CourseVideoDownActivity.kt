/*
 * Hosts the video-download fragment. One instance is kept in a field that initFragment returns,
 * and setHideDefaultayout is called once the base onCreate has finished.
 */
package com.cyrolia.module_course.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_course.fragment.CourseVideoDownFragment

@Route(path = "/course/CourseVideoDownActivity")
class CourseVideoDownActivity : BaseFragmentActivity() {
    val mFragment = CourseVideoDownFragment()

    override fun initFragment(): Fragment {
        return mFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }

}

/*
 * Shows a CourseGroupFragment inside the base fragment screen and puts the "title" extra in the
 * title bar.
 */
package com.cyrolia.module_course.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_course.fragment.CourseGroupFragment

/**
 * 课程合集: the courses of a course package ("group_id"), titled with "title".
 */
@Route(path = "/course/CourseGroupActivity")
class CourseGroupActivity : BaseFragmentActivity() {

    override fun initFragment(): Fragment {
        return CourseGroupFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "title" extra gives an empty title instead of null.
        setDefaultTitle(intent.getStringExtra("title") ?: "")
    }
}

/*
 * Opens the course video list. initFragment hands the base fragment activity a new
 * CourseVideoListFragment on every call.
 */
package com.cyrolia.module_course.activity

import com.alibaba.android.arouter.facade.annotation.Route

import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_course.fragment.CourseVideoListFragment

/**
 * 视频列表
 */
@Route(path = "/course/CourseVideoListActivity")
class CourseVideoListActivity : BaseFragmentActivity() {

    override fun initFragment(): CourseVideoListFragment {
        return CourseVideoListFragment()
    }
}

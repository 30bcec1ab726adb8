/*
 * Opens the live-course list. initFragment hands the base fragment activity a new
 * CourseLiveListFragment on every call.
 */
package com.cyrolia.module_course.activity

import com.alibaba.android.arouter.facade.annotation.Route

import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_course.fragment.CourseLiveListFragment

/**
 * 直播列表
 */
@Route(path = "/course/CourseLiveListActivity")
class CourseLiveListActivity : BaseFragmentActivity() {

    override fun initFragment(): CourseLiveListFragment {
        return CourseLiveListFragment()
    }
}

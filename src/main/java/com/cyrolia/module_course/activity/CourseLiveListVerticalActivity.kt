/*
 * Routes to the vertical live list. The fragment is built once into a public mutable property, and
 * initFragment returns whatever instance that property holds at the time.
 */
package com.cyrolia.module_course.activity

import com.alibaba.android.arouter.facade.annotation.Route

import androidx.fragment.app.Fragment

import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_course.fragment.CourseLiveListVerticalFragment

@Route(path = "/course/CourseLiveListVerticalActivity")
class CourseLiveListVerticalActivity : BaseFragmentActivity() {
    var fragment: CourseLiveListVerticalFragment = CourseLiveListVerticalFragment()

    override fun initFragment(): Fragment {
        return fragment
    }
}

/*
 * Lists the courses of a study group and sends the user on when a course is chosen. The adapter is
 * created empty when the view is built. showCourseList later fills it with the list the presenter
 * delivers. Both the adapter's video button and a tap on a whole row pass the tapped GoodsItemData
 * to the presenter's goNext, which decides where to go next.
 */
package com.cyrolia.module_course.fragment

import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.GoodsItemData
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_course.R
import com.cyrolia.module_course.adapter.CourseGroupAdapter
import com.cyrolia.module_course.presenter.CourseGroupPresenter
import com.cyrolia.module_my.contract.CourseGroupContract
import kotlinx.android.synthetic.main.fragment_course_group.*

/**
 * 类说明：课程学习小组
 *
 */
class CourseGroupFragment :
    BasePresenterFragment<String, CourseGroupContract.View, CourseGroupContract.Presenter>(),
    CourseGroupContract.View {
    private val mPresenter by lazy { CourseGroupPresenter() }

    override fun initLayoutId() = R.layout.fragment_course_group

    override fun getPresenter(): IPresenter<CourseGroupContract.View> = mPresenter

    override fun initView() {
        // showCourseList finds this adapter again through a safe cast, so if another adapter type
        // were set here, delivered lists would be dropped without error.
        rv_c_g.linear().adapter(CourseGroupAdapter())
    }

    override fun showCourseList(list: MutableList<GoodsItemData>) {
        (rv_c_g.adapter as? CourseGroupAdapter)?.let {
            // The listeners are set again on every call, and each new one replaces the last.
            it.setGoVideoClick { data ->
                mPresenter.goNext(data)
            }
            it.setOnItemClickListener { adapter, view, position ->
                adapter.data[position].let { data ->
                    if (data is GoodsItemData) {
                        mPresenter.goNext(data)
                    }
                }
            }
            // The new list is handed over only after both listeners are in place.
            it.setNewInstance(list)
        }
    }
}

/*
 * Binds CourseCollContract.View to a presenter with no data source, so refresh is empty.
 */
package com.cyrolia.module_my.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.module_my.contract.CourseCollContract

class CourseCollPresenter: BasePresenter<CourseCollContract.View>(), CourseCollContract.Presenter {
    override fun refresh() {
        //无数据来源
    }
}

/*
 * Declares the collected course video screen on the LceView and LcePresenter bases typed to
 * ItemVideoDetailsBean, adding an edit toggle and removal of collected videos.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.LcePresenter
import com.cyrolia.lib_model.base.interfaces.LceView
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean

interface CourseVideoCollectContract {

    interface View : LceView<ItemVideoDetailsBean> {
        fun showEdit(isShow: Boolean)
        fun cancelSuccess()
    }

    interface Presenter : LcePresenter<View> {
        fun onEditClick()
        /**
         * Takes a list, so several videos can be removed in one call, followed by cancelSuccess.
         */
        fun cancelVideoCollect(videoList: MutableList<ItemVideoDetailsBean>)
    }
}

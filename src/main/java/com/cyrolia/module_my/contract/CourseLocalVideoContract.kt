/*
 * Pairs a presenter that loads a video list for a category id with a view that receives that list,
 * toggles an edit state and reports a successful delete.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean

interface CourseLocalVideoContract {

    interface Presenter : IPresenter<View> {
        /**
         * 获取免费视频列表
         */
        fun getGratisClassList(cateId: String)
    }

    interface View : IBaseView {
        /**
         * 显示视频列表
         */
        fun showVideoList(list: List<ItemVideoDetailsBean>)

        fun showEdit(isClick: Boolean)

        /**
         * 显示删除成功
         */
        fun showDeleteSuccess()
    }

}

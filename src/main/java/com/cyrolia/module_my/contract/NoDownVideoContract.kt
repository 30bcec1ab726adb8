/*
 * Pairs a presenter that loads a video list for a category id with a view that only displays it,
 * without the edit and delete calls of the local video contract.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean

interface NoDownVideoContract {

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
    }

}

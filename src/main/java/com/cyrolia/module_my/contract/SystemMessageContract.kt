/*
 * Defines the view and presenter pair for a paged system message list, where the view gets message
 * lists plus separate refresh and load-more completion signals to match the presenter's two data
 * calls.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.HomeMessageItemBean

import java.util.ArrayList

interface SystemMessageContract {
    interface View : IBaseView {
        fun showMessageData(mList: ArrayList<HomeMessageItemBean>)
        fun refreshSuccess()
        fun loadMoreSuccess()
    }

    interface Presenter : IPresenter<View> {
        fun refreshData()
        fun loadMoreData()
    }
}

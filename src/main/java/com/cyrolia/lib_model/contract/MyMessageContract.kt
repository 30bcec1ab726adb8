/*
 * Pairs a paged message list view with a presenter that has refresh and load-more entry points.
 * The view receives either a full list of HomeMessageItemBean or an extra page, and
 * loadMoreSuccess carries a flag marking that no more data remains.
 */
package com.cyrolia.lib_model.contract

import android.os.Bundle
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.HomeMessageItemBean

interface MyMessageContract {

    interface View : IBaseView {
        /**
         * Supplies the screen's launch arguments as a Bundle, which may be null.
         */
        fun getIntent(): Bundle?
        fun refreshSuccess()
        fun loadMoreSuccess(noMoreData: Boolean)
        fun showMessageData(mList: List<HomeMessageItemBean>)
        fun showMoreData(mData: List<HomeMessageItemBean>)
    }

    interface Presenter : IPresenter<View> {
        fun refreshData()
        fun loadMoreData()
    }
}

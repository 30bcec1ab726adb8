/*
 * Pairs a View that shows export history entries and is told whether more data remains with a
 * Presenter typed on it that adds no methods.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.online.ExportHistoryBean

interface MyExportContract {


    interface View : IBaseView {
        fun showData(list: List<ExportHistoryBean>)
        fun noMoreData(noMore: Boolean)
    }

    interface Presenter : IPresenter<View> {
    }
}

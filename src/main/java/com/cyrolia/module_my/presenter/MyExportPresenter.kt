/*
 * Keeps paging state for an export history list. refresh reads the tab key from the view's intent
 * data, and loadData(true) rewinds the page and clears the collected items.
 */
package com.cyrolia.module_my.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.PageInfo
import com.cyrolia.lib_model.bean.online.ExportHistoryBean
import com.cyrolia.module_my.contract.MyExportContract

class MyExportPresenter : BasePresenter<MyExportContract.View>(),MyExportContract.Presenter {

    /**
     * Stays "wrong" when getIntentData returns null; getString gets the same fallback.
     */
    private var tabKey: String = "wrong"
    private var pageInfo = PageInfo(1, 20)
    private val list: MutableList<ExportHistoryBean> = mutableListOf()

    override fun refresh() {
        mView.getIntentData()?.let {
            tabKey = it.getString("export_key", "wrong")
        }
    }

    /**
     * With resetPage false, nothing changes.
     */
    fun loadData(resetPage: Boolean) {
        if (resetPage) {
            pageInfo.reset()
            list.clear()
        }
    }
}

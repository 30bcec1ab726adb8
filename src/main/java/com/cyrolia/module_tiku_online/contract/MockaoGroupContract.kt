/*
 * Pairs a view that shows MockaoGroupBean lists and CategoryInfo with a presenter, typed on that
 * view, that unlocks by sheet ID and type and fetches data by type index.
 */
package com.cyrolia.module_tiku_online.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.online.CategoryInfo
import com.cyrolia.module_tiku_online.bean.MockaoGroupBean

interface MockaoGroupContract {
    interface View : IBaseView {
        fun mockaoList(list: List<MockaoGroupBean>)
        fun showSheetInfo(data: CategoryInfo)

        fun resetSelect()

    }

    interface Presenter : IPresenter<View> {
        fun unlock(sheet_id: String, type: String)
        fun getSelectData(typeIndex: Int)
    }
}

/*
 * Declares a view and presenter pair for a ShopTypeBean list. The presenter's getData returns
 * nothing, so the list arrives through showData.
 */
package com.cyrolia.module_find.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.ShopTypeBean

interface ShopTypeListContract {
    interface View : IBaseView {

        fun showData(mList: MutableList<ShopTypeBean>)

        fun refreshSuccess()

    }

    interface Presenter : IPresenter<View> {

        fun getData()
    }
}

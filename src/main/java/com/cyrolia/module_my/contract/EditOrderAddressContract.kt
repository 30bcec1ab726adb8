/*
 * Declares order address editing: the view shows order address data, and the presenter commits a
 * list of OrderDetailAddress entries.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.OrderAddressData
import com.cyrolia.lib_model.bean.find.OrderDetailAddress

interface EditOrderAddressContract {
    interface View: IBaseView {
        /**
         * The argument is nullable, so the view has to handle a missing OrderAddressData.
         */
        fun showOrderAddressList(orderAddressData: OrderAddressData?)
    }

    interface Presenter: IPresenter<View> {
        fun commitAddress(list: List<OrderDetailAddress>)
    }
}

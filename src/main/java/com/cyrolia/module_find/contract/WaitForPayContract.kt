/*
 * Declares the view and presenter pair for paying an existing order. checkOrderActive receives an
 * order id, pay type and app details, and the view shows a price or starts payment with
 * AddOrderData.
 */
package com.cyrolia.module_find.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.AddOrderData

import org.json.JSONException

interface WaitForPayContract {
    interface View : IBaseView {
        fun showPrice(price: String)


        @Throws(JSONException::class)
        fun startPayMent(order: AddOrderData)

    }

    interface Preseneter : IPresenter<View> {
        fun checkOrderActive(
            orderId: String,
            payType: String,
            appId: String,
            appType: String,
            isPayTypeChange: Boolean
        )
    }
}

/*
 * Lets a Presenter take screen arguments and fetch a QR code, which the View then shows or hides,
 * and lets the View list item properties.
 */
package com.cyrolia.module_my.contract

import android.os.Bundle
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.ItemShopPropertyBean

class PaySuccessContract {
    interface View : IBaseView {
        fun showQRCode(data: String)
        fun hideQRCode()
        fun showShopBuyAttribute(list: List<ItemShopPropertyBean>)
    }


    interface Presenter : IPresenter<View> {
        /**
         * The Bundle is nullable, so implementations must cope with absent arguments.
         */
        fun setArguments(arguments: Bundle?)
        fun getQrCode()
    }
}

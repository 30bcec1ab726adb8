/*
 * Fetches data for the screen shown after a payment. setArguments reads goods, shop and order ids
 * from the Bundle and records a payment event. refresh then starts two background requests whose
 * results reach the view on the main thread: an order jump list, and a QR code that is shown or
 * hidden.
 */
package com.cyrolia.module_my.presenter

import android.os.Bundle
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.UMEventUtils
import com.cyrolia.module_my.contract.PaySuccessContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PaySuccessPresenter: BasePresenter<PaySuccessContract.View>(), PaySuccessContract.Presenter{
    var goodId = ""
    var isShop = ""
    var orderId = ""
    override fun setArguments(arguments: Bundle?) {
        // A missing Bundle or key gives "0", so the later requests never receive a null id.
        goodId = arguments?.getString("goods_id") ?: "0"
        isShop = arguments?.getString("is_shop") ?: "0"
        orderId = arguments?.getString("order_app_id") ?: "0"
        // The event is logged on every setArguments call with the resolved ids, so a missing id is
        // logged as "0".
        UMEventUtils.onEvent("user_pay_success", hashMapOf("goods_id" to goodId, "order_id" to orderId))
    }

    override fun refresh() {
        // The two requests are separate subscriptions on the io scheduler, so their results can
        // reach the view in either order.
        getShopJumpList()
        getQrCode()
    }

    /**
     * 获取订单跳转页面
     */
    private fun getShopJumpList(){
        val disposable = AllModelSingleton.leShopModel.getShopJumpListByOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.showShopBuyAttribute(it!!)
                }, {
                    // On error the view still gets a call, with an empty list, so it is never left
                    // without a jump list.
                    mView.showShopBuyAttribute(arrayListOf())
                })
                addDispose(disposable)
    }

    override fun getQrCode() {
        val disposable = AllModelSingleton.leShopModel.getQrCode(goodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // When checkEmpty reports the result as empty, or the request fails, the code
                    // is hidden rather than shown.
                    if (it.checkEmpty()) mView.hideQRCode()
                    else mView.showQRCode(it!!)
                }, {
                    mView.hideQRCode()
                })
                addDispose(disposable)
    }
}

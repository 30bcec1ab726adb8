/*
 * Loads one order's detail and runs its actions (re-check before payment, off-sale check, delete)
 * against the shop model. Each request runs on the io scheduler and reports to the view on the
 * main thread. The order id comes from the bundle kept by initData, so initData must run before
 * refresh. Every subscription is registered with addDispose, and failures show as toasts.
 */
package com.cyrolia.module_my.presenter

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.find.OrderDetailData
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_my.contract.MyOrderDetailContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyOrderDetailPresenter : BasePresenter<MyOrderDetailContract.View>(), MyOrderDetailContract.Presenter {

    // The fragment's arguments; "order_id" is read at each refresh since an event may replace it.
    private var bundle: Bundle? = null

    override fun initData(bundle: Bundle?) {
        this.bundle = bundle
    }

    override fun refresh() {
        val orderId = bundle?.getString("order_id") ?: ""
        // Without an id no request is made and the view is left as it was.
        if (orderId.isEmpty()) return
        val disposable = AllModelSingleton.getLeShopModel().getOrderDetail(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.showOrderData(it)
            }, {
                // WebManager.setThrowable supplies the toast text; the view gets no call, so the
                // rows it already shows stay.
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }

    /**
     * Pulls the order again; if the server still accepts it, payment starts with the signature
     * it returned.
     */
    override fun checkOrderActive(order: OrderDetailData) {
        val disposable = AllModelSingleton.getLeShopModel().getOrderActive(order.orderid, "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A null reply still starts payment with the order's own signature. Otherwise copy
                // builds a new order with only rsa_sign replaced, so the caller's object is not
                // changed.
                mView.startPayMent(if (it != null) order.copy(rsa_sign = it.rsa_sign) else order)
            }, {
                // Any failure stops payment and shows a fixed message instead of the server error.
                ToastUtils.showShort("订单异常，请刷新重试")
            })
        addDispose(disposable)
    }

    override fun checkGoodsOffLine(goods_id: String) {
        val disposable = AllModelSingleton.getLeShopModel().getGoodsOffLineMode(goods_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // off_status "1" means the goods were taken off sale.
                mView.onCheckGoodsOfflineResult("1" == it?.off_status)
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }

    override fun requestDeleteOrder(orderid: String) {
        // The dialog opens before the request and is hidden on both the success and the error
        // path, so no reply leaves it showing.
        mView.showWaitDialog("正在删除...")
        val disposable = AllModelSingleton.getLeShopModel().deleteOrder(orderid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                // The view hears of the deletion only after the dialog has closed.
                mView.showDeleteOrderSuccess()
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }
}

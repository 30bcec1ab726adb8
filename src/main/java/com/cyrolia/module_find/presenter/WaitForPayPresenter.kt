/*
 * Checks that an order can still be paid before handing it to the view to start payment. When the
 * payment type changed, it first tells other screens through EventBus.
 */
package com.cyrolia.module_find.presenter

import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.Event.EventMessage
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_find.contract.WaitForPayContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class WaitForPayPresenter: BasePresenter<WaitForPayContract.View>(), WaitForPayContract.Preseneter {
    override fun refresh() {

    }

    //检测订单是否还能支付
    override fun checkOrderActive(orderId: String, payType: String, appId: String, appType: String, isPayTypeChange: Boolean ) {

        // The payment type is sent only when it changed; otherwise "" is sent.
        val disposable = AllModelSingleton.getLeShopModel().getOrderActive(orderId, if(isPayTypeChange) payType else "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isPayTypeChange) {
                        // Both events are posted before payment starts: a refresh string and code
                        // 10010 carrying the returned order id.
                        EventBus.getDefault().post("REFRESH_MY_ORDER")
                        EventBus.getDefault().post(EventMessage(10010, it!!.orderid))
                    }
                    //订单仍有效,直接去支付即可
                    mView.startPayMent(it!!)

                }, {
                    // Any error shows a fixed toast, and the view is not told.
                    ToastUtils.showShort("订单异常，请刷新重试")
                })
        addDispose(disposable)

    }
}

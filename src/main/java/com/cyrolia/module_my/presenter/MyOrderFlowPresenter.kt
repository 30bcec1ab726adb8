/*
 * Fetches the history steps of one order for the flow list. initData fixes the order id once;
 * refresh then asks the shop model on the io thread and, in every outcome, hands the view a list
 * on the main thread.
 */
package com.cyrolia.module_my.presenter

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_my.contract.MyOrderFlowContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyOrderFlowPresenter : BasePresenter<MyOrderFlowContract.View>(), MyOrderFlowContract.Presenter {

    private var orderId = ""

    override fun initData(bundle: Bundle?) {
        orderId = bundle?.getString("order_id") ?: ""
    }

    /**
     * Loads the order's history; an empty result shows the adapter's empty view.
     */
    override fun refresh() {
        if (orderId.isEmpty()) {
            // A missing id still sends an empty list, so the view is answered the same way as
            // after a failed load.
            mView.showOrderHistoryList(ArrayList())
            return
        }
        val disposable = AllModelSingleton.getLeShopModel().getOrderHistory(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A null reply becomes an empty list, so the view never receives null.
                mView.showOrderHistoryList(it ?: ArrayList())
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
                // After the toast the list is emptied too, so rows from an earlier load are
                // cleared on failure.
                mView.showOrderHistoryList(ArrayList())
            })
        addDispose(disposable)
    }
}

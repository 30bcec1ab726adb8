/*
 * Loads one order tab's list page by page and checks an order before payment. getOrderList(true)
 * restarts at page 1 and clears the collected rows, while getOrderList(false) asks for the page
 * after currentPage, which moves forward only when a response arrives. Each response is appended
 * to mList and the view gets a copy; a page shorter than PAGE_SIZE turns load-more off. initData
 * sets the pay_status filter, which stays "-1" until it runs. Requests run on the io scheduler,
 * results arrive on the main thread, and each subscription goes to addDispose.
 */
package com.cyrolia.module_my.presenter

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.find.OrderDetailData
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_my.contract.MyOrderItemContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyOrderItemPresenter : BasePresenter<MyOrderItemContract.View>(), MyOrderItemContract.Presenter {

    private val PAGE_SIZE = 10

    // pay_status filter of this tab: "-1" all, "1" paid, "2" invalid.
    private var payStatus = "-1"
    private var currentPage = 1
    private val mList = ArrayList<OrderDetailData>()
    private var refreshLoading = false

    override fun initData(bundle: Bundle?) {
        // A missing bundle or "from" extra leaves the filter at "-1".
        payStatus = bundle?.getString("from") ?: "-1"
    }

    // The fragment's refresh layout starts the first load.
    override fun refresh() {
    }

    /** True while the first page is being reloaded. */
    fun isRefreshLoading(): Boolean = refreshLoading

    override fun getOrderList(isRefresh: Boolean) {
        // Example: after pages 1 and 2 have loaded, currentPage is 2, so load-more asks for page
        // 3; a failed request leaves currentPage alone, so the next attempt asks for page 3 again.
        val page = if (isRefresh) 1 else currentPage + 1
        if (isRefresh) refreshLoading = true
        val disposable = AllModelSingleton.getLeShopModel().getOrderList(payStatus, page.toString(), PAGE_SIZE.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (isRefresh) refreshLoading = false
                // A null body counts as an empty page, and since 0 is below PAGE_SIZE it also ends
                // load-more.
                val result = it ?: mutableListOf()
                currentPage = page
                if (isRefresh) {
                    mList.clear()
                    mView.enableLoadMore()
                }
                mList.addAll(result)
                // A copy is passed, so later clear and addAll calls on mList do not change the
                // list the view was given.
                mView.showOrderList(ArrayList(mList))
                // Example: a page of 7 rows is below 10, so no further page is requested.
                if (result.size < PAGE_SIZE) {
                    mView.disableLoadMore()
                }
            }, {
                if (isRefresh) refreshLoading = false
                ToastUtils.showShort(WebManager.setThrowable(it))
                // Null keeps the rows shown and only ends the loading state.
                mView.showOrderList(null)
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
                // With no body returned, payment starts with the order's existing signature.
                mView.startPayMent(if (it != null) order.copy(rsa_sign = it.rsa_sign) else order)
            }, {
                ToastUtils.showShort("订单异常，请刷新重试")
            })
        addDispose(disposable)
    }

    override fun checkGoodsOffLine(order: OrderDetailData) {
        val disposable = AllModelSingleton.getLeShopModel().getGoodsOffLineMode(order.goods_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // off_status "1" means the goods were taken off sale.
                mView.onCheckGoodsOfflineResult("1" == it?.off_status, order)
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }
}

/*
 * Presenter for changing an order's delivery addresses. initData reads order_id and goods_id.
 * refresh asks the view for its intent data, then loads the order's address list and stores
 * goods_quantity in totalNum. commitAddress turns the edited entries into JSON and submits them.
 * On success it posts a refresh event over EventBus, shows a toast and closes the screen. Both
 * requests show a wait dialog and close it on success and on failure.
 */
package com.cyrolia.module_my.presenter

import android.os.Bundle

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.find.CommitOderAddressBean
import com.cyrolia.lib_model.bean.find.OrderDetailAddress
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_my.contract.EditOrderAddressContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class EditOrderAddressPresenter : BasePresenter<EditOrderAddressContract.View>(), EditOrderAddressContract.Presenter {

    var order_id: String = ""

    var goodsId: String? = ""
    /**
     * 订单商品总个数
     */
    private var totalNum: Int = 0
    fun getTotalNum(): Int = totalNum

    override fun initData(bundle: Bundle?) {
        order_id = bundle?.getString("order_id") ?: ""
        // A missing key gives "", so goodsId is not null after initData even though its type
        // allows it.
        goodsId = bundle?.getString("goods_id") ?: ""
    }

    override fun refresh() {
        mView.getIntentData()
        getOrderAddrList(order_id)
    }

    private fun getOrderAddrList(order_id: String) {
        mView.showWaitDialog("加载中")
        val disposable = AllModelSingleton.leShopModel
            .getOrderAddressList(order_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                // totalNum is left unchanged when the response or goods_quantity is null. For
                // example, "4" becomes 4.
                it?.goods_quantity?.let { quantity ->
                    totalNum = quantity.toInt()
                }
                mView.showOrderAddressList(it)
            }, {
                mView.hideDialog()
                it.printStackTrace()
                // On failure the error only appears as a toast, and the view's list is not
                // updated.
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }

    override fun commitAddress(list: List<OrderDetailAddress>) {
        mView.showWaitDialog("")
        val postList = arrayListOf<CommitOderAddressBean>()
        list.forEach {
            // Field mapping: num goes to quantity; id and addr_id keep their names.
            val bean = CommitOderAddressBean(quantity = it.num, id = it.id, addr_id = it.addr_id)
            postList.add(bean)
        }
        // The whole list becomes one JSON array string, sent as the address parameter.
        val postData = Gson().toJson(postList)

        val disposable = AllModelSingleton.leShopModel
            .editOrderAddress(goods_id = goodsId, orderid = order_id, address = postData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                // Only status "1" counts as success. Any other status, or a null response, shows
                // the server's msg and keeps the screen open.
                if (it?.status == "1") {
                    // This plain String event goes to EventBus subscribers that take a String
                    // argument.
                    EventBus.getDefault().post("REFRESH_ORDER_DETAIL")
                    ToastUtils.showShort("地址修改成功")
                    mView.finishActivity()
                } else {
                    ToastUtils.showShort(it?.msg)
                }
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }
}

/*
 * Splits order-detail work between a Presenter that checks order validity, goods offline status
 * and order deletion, and a View that renders the order, starts payment, shows check and delete
 * results, and shares through shareWxData.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.OrderDetailData
import org.json.JSONException

interface MyOrderDetailContract {


    /**
     * Java callers of startPayMent must handle JSONException, and showOrderData must accept null
     * data.
     */
    interface View : IBaseView {
        //显示订单详情
        fun showOrderData(data: OrderDetailData?)

        //拉起支付
        @Throws(JSONException::class)
        fun startPayMent(order: OrderDetailData)

        //检查是否下架结果
        fun onCheckGoodsOfflineResult(offline: Boolean)

        //显示删除订单成功
        fun showDeleteOrderSuccess()

        fun shareWxData(title: String, des: String, img: String, url: String)
    }

    /**
     * checkGoodsOffLine takes only a goods id, unlike the list contract, which passes the whole
     * order.
     */
    interface Presenter : IPresenter<View> {
        //检查订单是否在有效期
        fun checkOrderActive(order: OrderDetailData)

        //检查商品是否下架
        fun checkGoodsOffLine(goods_id: String)

        //请求删除订单
        fun requestDeleteOrder(orderid: String)
    }
}

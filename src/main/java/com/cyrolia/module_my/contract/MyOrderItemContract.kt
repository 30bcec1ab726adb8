/*
 * Coordinates an order list screen: the Presenter loads orders and checks order validity and goods
 * offline status, while the View shows orders, starts payment, reports offline results and toggles
 * load-more.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.OrderDetailData
import org.json.JSONException

interface MyOrderItemContract {


    /**
     * showOrderList accepts null, and startPayMent may throw JSONException to Java callers.
     */
    interface View : IBaseView {
        //显示详订单列表
        fun showOrderList(list: List<OrderDetailData>?)

        //拉起支付
        @Throws(JSONException::class)
        fun startPayMent(order: OrderDetailData)

        //检查是否商品下架
        fun onCheckGoodsOfflineResult(offline: Boolean, order: OrderDetailData)

        //禁用上拉加载当前 fragment
        fun disableLoadMore()

        fun enableLoadMore()
    }

    interface Presenter : IPresenter<View> {
        //检查订单是否在有效期
        fun checkOrderActive(order: OrderDetailData)

        /**
         * Takes the full order, so the offline result can be tied back to that order in
         * onCheckGoodsOfflineResult.
         */
        fun checkGoodsOffLine(order: OrderDetailData)
        //获取订单列表
        fun getOrderList(isRefresh: Boolean)
    }
}

/*
 * Declares the view and presenter pair for confirming an order: loading coupons, the default
 * address and the delivery price, then submitting the order and handing it to payment. Unlike the
 * other presenter members, couponList is read directly from the presenter. Data also flows the
 * other way, from the view to its caller, through getters such as getSelectGoodsInfo, getAppId,
 * getAppType and payType.
 */
package com.cyrolia.module_find.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.AddOrderData
import com.cyrolia.lib_model.bean.find.AddressData
import com.cyrolia.lib_model.bean.find.CouponItemBean
import com.cyrolia.lib_model.bean.find.GoodsAttributeBean

import org.json.JSONException

interface ConfirmOrderContract {
    interface View : IBaseView {
        /**
         *  获取 goodsid
         */
        fun getSelectGoodsInfo(): String

        fun showCouponList(list: MutableList<CouponItemBean>?)

        /**
         * Receives coupons already split into usable and unusable lists, and both must be
         * non-null, unlike the list that showCouponList accepts.
         */
        fun showCouponPop(useList: MutableList<CouponItemBean>, unUseList: MutableList<CouponItemBean>)

        /**
         * 计算配送费
         */
        fun calculateTotalDeliveryPrice(price: String, first_weight: String, additional_price: String)

        /**
         * Overload that takes only a price, for callers with no first-weight or additional-price
         * figures.
         */
        fun calculateTotalDeliveryPrice(price: String)

        /**
         * 收货地址
         */
        fun setAddressInfo(addressInfo: AddressData?, isAddNew: Boolean)

        /* * 收货地址是否完善*/
        fun addressIsOk(): Boolean

        @Throws(JSONException::class)
        fun startPayMent(addOrderData: AddOrderData)

        fun getAppId(): String

        fun getAppType(): String

        /**
         * The chosen pay type; "0" means none was chosen.
         */
        val payType: String
    }

    interface Preseneter : IPresenter<View> {

        val couponList: MutableList<CouponItemBean>?

        fun getCouponUnList(money: String, goodsId: String)

        /**
         * 提交订单
         */
        fun addOrder(
            goods_id: String,
            oneList: MutableList<GoodsAttributeBean>,
            addr_id: String,
            fee: String,
            goods_quantity: String,
            order_amount: String,
            offline_coupons: String,
            address: MutableList<AddressData>,
            coupon_receive_id: String?,
            input_name: String?,
            input_code: String?
        )


        fun getDeliveryPrice(
            goods_id: String,
            address: MutableList<AddressData>,
            goods_info: MutableList<GoodsAttributeBean>
        )

        fun getDefaultAddress()


    }
}

/*
 * Prepares and submits an order from a confirm-order screen and looks up the delivery fee, default
 * address and coupon split. addOrder and getDeliveryPrice both rebuild the shared addressList from
 * the selected addresses, as pairs of address id and quantity, before their network call. A
 * successful order is kept in addOrderData and mOrderId, recorded in SharedPreferences and handed
 * to the view to start payment. Coupon sorting runs locally over mCouponList, which callers fill
 * through the couponList getter.
 */
package com.cyrolia.module_find.presenter

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.find.AddOrderData
import com.cyrolia.lib_model.bean.find.AddressData
import com.cyrolia.lib_model.bean.find.CouponItemBean
import com.cyrolia.lib_model.bean.find.DeliveryAddressBean
import com.cyrolia.lib_model.bean.find.GoodsAttributeBean
import com.cyrolia.lib_model.extensions.toJsonWithStrategy
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.GsonStrategyUtils
import com.cyrolia.lib_model.util.SharedPreferencesUtil
import com.cyrolia.module_find.contract.ConfirmOrderContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ConfirmOrderPresenter : BasePresenter<ConfirmOrderContract.View>(), ConfirmOrderContract.Preseneter {

    /**
     * Starts empty; getCouponUnList only sorts whatever has been added through couponList.
     */
    private var mCouponList: MutableList<CouponItemBean> = mutableListOf()
    /**
     * Holds the last successfully placed order and is reset to null when placing an order fails.
     */
    var addOrderData: AddOrderData? = null
    /**
     * Shared scratch list, cleared and refilled by both addOrder and getDeliveryPrice, so it
     * reflects whichever of them ran last.
     */
    val addressList: ArrayList<DeliveryAddressBean> = ArrayList()
    /**
     * Stays empty until an order request succeeds.
     */
    var mOrderId = ""

    override fun refresh() {

    }


    override fun addOrder(goods_id: String, oneList: MutableList<GoodsAttributeBean>, addr_id: String, fee: String,
                          goods_quantity: String, order_amount: String, offline_coupons: String,
                          address: MutableList<AddressData>, coupon_receive_id: String?, input_name: String?,
                          input_code: String?) {
        // Payment type is checked before the address, so with both missing only the payment-type
        // toast appears and no request is sent.
        when {
            mView.payType == "0" -> {
                ToastUtils.showShort("请选择支付类型")
            }
            !mView.addressIsOk() -> ToastUtils.showShort("请选择地址")
            else -> {
                addressList.clear()
                address.forEach {
                    val bean = DeliveryAddressBean()
                    bean.addr_id = it.addr_id
                    // Quantity is sent as text, e.g. a quantity of 2 becomes "2" in the JSON.
                    bean.quantity = it.quantity.toString()
                    addressList.add(bean)
                }

                // Property ids are joined with commas, e.g. ids 3 and 7 become "3,7"; an empty
                // list yields "".
                val oneString = oneList.joinToString(separator = ",", transform = { it.property_id })
                val toJson = Gson().toJson(addressList)

                val disposable = AllModelSingleton.getLeShopModel().addOrder(goods_id, oneString, goods_quantity, order_amount, fee, addr_id, toJson,
                        "0", mView.payType, "0")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Order id is stored before pay runs, so it is set even when the view
                            // reacts to startPayMent.
                            mOrderId = it!!.orderid
                            pay(it)
                            // Stores the order's ctime keyed by its order id.
                            SharedPreferencesUtil.getInstance().putValue(it.orderid, it.ctime)
                        }, {
                            addOrderData = null
                            ToastUtils.showShort(WebManager.setThrowable(it))
                        })
                addDispose(disposable)
            }
        }
    }

    override fun getDefaultAddress() {
        // No wait dialog is shown, and failures are ignored without any message.
        val disposable = AllModelSingleton.getLeShopModel().getDefaultAddress()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dto ->
                    mView.setAddressInfo(dto.data as AddressData?, false)
                }, {

                })
        addDispose(disposable)
    }

    private fun pay(addOrderData: AddOrderData) {
        this.addOrderData = addOrderData
        // Also stores the id under a fixed key, overwriting whatever order was stored there
        // before.
        SharedPreferencesUtil.getInstance().putValue("order_item_order_id", addOrderData.orderid)
        mView.startPayMent(addOrderData)
    }


    override fun getDeliveryPrice(goods_id: String, address: MutableList<AddressData>, goods_info: MutableList<GoodsAttributeBean>) {
        addressList.clear()
        // Same comma-joined property ids as in addOrder.
        val stringBuilder = goods_info.joinToString(separator = ",", transform = { it.property_id })
        address.forEach {
            val bean = DeliveryAddressBean()
            bean.addr_id = it.addr_id
            bean.quantity = it.quantity.toString()
            addressList.add(bean)
        }
        // addressList is rebuilt above, but the request sends the address list itself, serialized
        // with the exclusion strategy from GsonStrategyUtils.
        val disposable =
                AllModelSingleton.getLeShopModel()
                        .getDeliveryPrice(goods_id = goods_id,
                                address = address.toJsonWithStrategy(GsonStrategyUtils.getOrderAddressExclude()),
                                property_id = stringBuilder)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The fee from the response goes to the view, which works out the
                            // total delivery price.
                            mView.calculateTotalDeliveryPrice(it!!.fee)
                        }, {
                            ToastUtils.showShort(WebManager.setThrowable(it))
                        })
        addDispose(disposable)
    }


    /**
     * Returns the backing list itself, so items a caller adds are the ones getCouponUnList sorts.
     */
    override val couponList: MutableList<CouponItemBean>
        get() = mCouponList

    override fun getCouponUnList(money: String, goodsId: String) {
        mView.showWaitDialog("加载中")
        // A held coupon is usable when it covers these goods (no goods list: any) and the
        // coupon-free amount reaches its threshold; the rest are listed as unusable.
        val amount = money.toFloatOrNull() ?: 0f
        // With money "50", a coupon with no goods list and full "30" is usable, while one with
        // full "80" goes to the unusable list; unparsable money counts as 0.
        val (useList, unUseList) = mCouponList.partition {
            (it.goods_id.isNullOrEmpty() || it.goods_id!!.contains(goodsId)) && (it.full?.toFloatOrNull() ?: 0f) <= amount
        }
        // Partitioning is local and synchronous, so the dialog is hidden in the same call that
        // showed it.
        mView.hideDialog()
        mView.showCouponPop(useList.toMutableList(), unUseList.toMutableList())
    }


}

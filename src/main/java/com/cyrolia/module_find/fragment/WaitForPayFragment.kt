/*
 * Runs the payment step for an existing order. Order id, price, countdown seconds, preselected pay
 * type and a JSON label list are read from arguments. The screen shows the price and a countdown
 * that ticks every 100 ms. The user can switch pay type, and the buy button asks the presenter to
 * check the order, passing whether the type differs from the original. startPayMent then records
 * the order and goods ids and starts the base class payment. Its outcome returns through
 * onPayResult.
 */
package com.cyrolia.module_find.fragment

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.cyrolia.lib_model.base.fragment.BasePaymentFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.AddOrderData
import com.cyrolia.lib_model.bean.find.GoodsCommentLabel
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.FormatUtils
import com.cyrolia.lib_model.util.TimeUtil
import com.cyrolia.module_find.R
import com.cyrolia.module_find.contract.WaitForPayContract
import com.cyrolia.module_find.presenter.WaitForPayPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_wait_for_pay.*
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class WaitForPayFragment : BasePaymentFragment<String, WaitForPayContract.View, WaitForPayContract.Preseneter>(), WaitForPayContract.View {

    override fun getPresenter(): IPresenter<WaitForPayContract.View> = mPresenter

    var timerD: Disposable? = null
    /**
     * Remaining time in milliseconds; each timer tick lowers it by 100.
     */
    var leftTime = 0L

    var mPresenter = WaitForPayPresenter()

    /**
     * Holds the same default as the fallback used when no "pay_type" argument exists. The buy
     * click compares against that fallback.
     */
    var selectPayType = "2"

    private var appId = ""

    private var appType = ""

    override fun initLayoutId(): Int = R.layout.fragment_wait_for_pay

    private var isPayTypeChange: Boolean = false

    var commentLabel : MutableList<GoodsCommentLabel> = mutableListOf()

    override fun initView() {
        super.initView()
        appId = detailAppId("")
        appType = detailAppType("")
        val orderId: String = arguments?.getString("order_id") ?: "0"
        this.orderId = orderId
        selectPayType = arguments?.getString("pay_type") ?: "2"
        val down_time: String = arguments?.getString("down_time") ?: "0"
        // down_time is in seconds, so "90" becomes 90000 ms. A non-numeric value throws here.
        leftTime = down_time.toLong() * 1000
        arguments?.getString("label")?.run {
            // The TypeToken keeps the element type. If the "label" argument is absent,
            // commentLabel stays an empty list.
            commentLabel = Gson().fromJson<MutableList<GoodsCommentLabel>>(this, CommentLabelListType().type)
        }
        confirm_order_buy_now.clickWithTrigger {
            // Elvis binds tighter than !=, so this compares against the original type or "2". The
            // flag latches: pick "1" over an original "2" and it stays true even after switching
            // back.
            if (!isPayTypeChange && selectPayType != arguments?.getString("pay_type") ?: "2") {
                isPayTypeChange = true
            }
            mPresenter.checkOrderActive(orderId, selectPayType, appId, appType, isPayTypeChange)
        }
    }

    override fun initData() {
        val price: String = arguments?.getString("price") ?: "0"
        showPrice(price)
        // The callback keeps selectPayType current, so the buy click always sends the latest
        // choice.
        ptl_pay.init(selectPayType, {
            this.selectPayType = it
        })
        startTimer()
    }

    override fun showPrice(price: String) {
        // A price without the prefix character is parsed as a float, formatted to one decimal and
        // prefixed, so "8" becomes "8.0" with the prefix. A price that already contains it passes
        // through unchanged.
        tv_money.text = FormatUtils.formatPrice(if (!price.contains("\u00a5")) "\u00a5" + "%.1f".format(price.toFloat()) else price)
    }

    fun onBackPressed() {
        val list = mutableListOf<String>()
        commentLabel.forEach {
            // Each label becomes "name(num)", so a name Fast with num 3 shows as "Fast(3)".
            list.add("${it.name}(${it.num})")
        }
        DialogHelper.showOrderOutDialog(mActivity,orderId, list) {
            // The activity finishes only when the dialog reports false.
            if (!it) {
                finishActivity()
            }
        }
    }

    override fun onPayResult(payMode: Int, success: Boolean, errorMsg: String, goodsType: Int) {
        if (success) {
            EventBus.getDefault().post("pay_sucess")
            ARouterUtils.goToPaySuccessActivity(current_goods_id,"0",orderId)
            finishActivity()
        } else {
            // Failures in any other pay mode show no message.
            if (payMode == PAY_MODE_WEIXIN) {
                ToastUtils.showShort("\u5fae\u4fe1\u652f\u4ed8\uff1a" + errorMsg)
            } else if (payMode == PAY_MODE_ALIPAY) {
                ToastUtils.showShort("\u652f\u4ed8\u5b9d\u652f\u4ed8\uff1a" + errorMsg)
            } else if (payMode == PAY_MODE_UPPAY) {
                ToastUtils.showShort("\u94f6\u8054\u652f\u4ed8\uff1a" + errorMsg)
            }
        }
    }

    override fun startPayMent(order: AddOrderData) {
        // Stores the server's ids so a later successful onPayResult opens the success screen with
        // them.
        orderId = order.orderid
        current_goods_id = order.goods_id
        startPay(order)
    }

    private fun startTimer() {
        // Disposes any running countdown first, so calling startTimer again never leaves two
        // timers updating leftTime.
        if (timerD?.isDisposed == false) {
            timerD?.dispose()
        }
        // Ticks are observed on the main thread because each one updates tv_time.
        timerD = Observable.interval(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Starting from 250 ms, the ticks show 150, then 50. The third tick stops the
                    // timer and hides the text. A leftTime of 0 hides it on the first tick.
                    if (leftTime > 100) {
                        leftTime -= 100
                        setTimeText(true)
                    } else {
                        timerD?.dispose()
                        setTimeText(false)
                    }
                }, {
                    it.printStackTrace()
                })
        // The subscription is also handed to the base class through addDispose.
        timerD?.let { addDispose(it) }
    }

    private fun setTimeText(show: Boolean) {
        if (show) {
            tv_time.visible()
            val longElapseTimeForShow4 = TimeUtil.getLongElapseTimeForShow4(leftTime)
            tv_time.text = "\u5269\u4f59: $longElapseTimeForShow4"
        } else {
            tv_time.text = ""
            tv_time.gone()
        }
    }

    companion object {
        /**
         * Every value is stored as a string. initView and initData read them back with their own
         * fallbacks.
         */
        fun getInstance(orderId: String, price: String, downTime: String, payType: String,label:String): WaitForPayFragment {
            val find = WaitForPayFragment()
            val bundle = Bundle()
            bundle.putString("order_id", orderId)
            bundle.putString("price", price)
            bundle.putString("down_time", downTime)
            bundle.putString("pay_type", payType)
            bundle.putString("label", label)


            find.arguments = bundle
            return find
        }
    }
}

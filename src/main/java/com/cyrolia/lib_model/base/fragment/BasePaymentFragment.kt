/*
 * Turns a server-issued order into a payment through the Alipay, UnionPay or WeChat SDK, and
 * reports one outcome to the subclass through onPayResult. Each startPay overload records order
 * fields and goodsType, parses the rsa_sign JSON and dispatches on pay_type to startPayByMode;
 * WeChat requests are rebuilt and signed by getSingeTwo first. Results come back on three paths:
 * the Alipay Rx subscription, onActivityResult for UnionPay, and the EventBus PayEvent for WeChat.
 * isCurrentPay is the shared gate: a start sets it, and every reporting path calls onPayResult
 * only while it is true and then clears it, so each start yields at most one callback.
 * wechatPayIsOk must run before a WeChat payment because it creates wxApi.
 */
package com.cyrolia.lib_model.base.fragment

import android.content.Intent

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.unionpay.UPPayAssistEx
import com.cyrolia.lib_model.Event.PayEvent
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.base.interfaces.IView
import com.cyrolia.lib_model.bean.find.AddOrderData
import com.cyrolia.lib_model.bean.find.OrderData
import com.cyrolia.lib_model.bean.find.OrderDetailData
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.help.PayResult
import com.cyrolia.lib_model.util.Md5Util
import com.cyrolia.lib_model.util.Util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.TreeMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses supply the presenter and view types to BasePresenterFragment and must implement
 * onPayResult to receive every payment outcome produced here.
 */
abstract class BasePaymentFragment<M, V : IView, P : IPresenter<V>> : BasePresenterFragment<M, V, P>() {

    /**
     * 退款的类型 默认
     */
    var GOODS_TYPE_DEFAULT = 0
        private set

    /**
     * 退款的类型 视频
     */
    val GOODS_TYPE_COURSE = 1

    /**
     * 微信支付方式
     */
    var PAY_MODE_WEIXIN = 0
        private set

    /**
     * The values 0, 1 and 2 of PAY_MODE_WEIXIN, PAY_MODE_UPPAY and PAY_MODE_ALIPAY are the payMode
     * codes listed on startPayByMode and passed back through onPayResult.
     */
    val PAY_MODE_UPPAY = 1

    val PAY_MODE_ALIPAY = 2

    private val UNION_MODE = "00" //生产模式

    var goodsType: Int = 0         // 直播课片段或课程

    var isQuantitong: Boolean = false
    /**
     * Set on every start and cleared right after each onPayResult call, so a late or repeated SDK
     * result cannot report a second time for the same start.
     */
    var isCurrentPay: Boolean = false

    /**
     * Stays null until wechatPayIsOk creates it; startPayByMode reuses it through safe calls, so
     * sendReq is skipped while it is null.
     */
    private var wxApi: IWXAPI? = null

    var current_goods_id: String = ""           //付款的商品id

    /**
     * Filled by the AddOrderData and OrderDetailData overloads only; the other two overloads leave
     * the values from any earlier call in place.
     */
    var orderId: String = ""
    var payAppId: String = ""
    var payAppType: String = ""

    /**
     * 选择支付方式
     * pay_type 支付方式（2支付宝支付，3银联支付，4微信支付）
     * rsa_sign 加密信息
     */
    @Throws(JSONException::class)
    fun startPay(addOrderData: AddOrderData) {
        // Set before any branch so that the immediate failure report for a missing WeChat client
        // passes the isCurrentPay guard.
        isCurrentPay = true
        orderId = addOrderData.orderid
        payAppId = addOrderData.app_id
        payAppType = addOrderData.app_type
        // Only the exact string "1" selects GOODS_TYPE_COURSE; any other courseType, for example
        // "0" or "", falls back to GOODS_TYPE_DEFAULT.
        goodsType = if (addOrderData.courseType == "1") {
            GOODS_TYPE_COURSE
        } else {
            GOODS_TYPE_DEFAULT
        }
        current_goods_id = addOrderData.goods_id
        // A pay_type other than "2", "3" or "4" starts nothing and sends no callback, leaving
        // isCurrentPay true until a later result or start.
        when (addOrderData.pay_type) {
            "2" -> {//支付宝支付
                // JSONObject throws JSONException on malformed rsa_sign, which is why the method
                // declares it; a missing "sign" field gives "" from optString, which
                // startPayByMode then reports as a parameter error.
                val jsonObj = JSONObject(addOrderData.rsa_sign.toString())
                val resultStatus = jsonObj.optString("sign")
                LogUtils.d("paylog", this, "BasePaymentFragment.startPay","支付宝",resultStatus)
                startPayByMode(PAY_MODE_ALIPAY, resultStatus, null, null)
            }
            "3" -> {//银联支付
                val jsonObj = JSONObject(addOrderData.rsa_sign.toString())
                val resultStatus = jsonObj.optString("sign")

                LogUtils.d("paylog", this, "BasePaymentFragment.startPay","银联",resultStatus)
                startPayByMode(PAY_MODE_UPPAY, null, resultStatus, null)
            }
            "4" -> {//微信支付
                // Besides checking the installed client, this lazily creates wxApi and shows a
                // toast when the client is absent.
                if (wechatPayIsOk()) {
                    val req = PayReq()
                    // In this overload the WeChat fields sit at the top level of rsa_sign, while
                    // the other three overloads read them from a JSON string nested under "sign".
                    val jsonObj = JSONObject(addOrderData.rsa_sign.toString())
                    // TreeMap keeps keys ascending, so getSingeTwo joins them as appid, noncestr,
                    // package, partnerid, prepayid, timestamp, the order the signature string is
                    // built in.
                    val singeTwoMap = TreeMap<String, String>()
                    singeTwoMap["appid"] = jsonObj.optString("appid")
                    singeTwoMap["partnerid"] = jsonObj.optString("partnerid")
                    singeTwoMap["prepayid"] = jsonObj.optString("prepayid")
                    singeTwoMap["package"] = jsonObj.optString("package")
                    singeTwoMap["noncestr"] = jsonObj.optString("noncestr")
                    singeTwoMap["timestamp"] = jsonObj.optString("timestamp")

                    req.appId = jsonObj.optString("appid")
                    req.partnerId = jsonObj.optString("partnerid")
                    req.prepayId = jsonObj.optString("prepayid")
                    req.packageValue = jsonObj.optString("package")
                    req.nonceStr = jsonObj.optString("noncestr")
                    req.timeStamp = jsonObj.optString("timestamp")
                    // The signature covers exactly the six fields put in the map above, so a field
                    // added to req must also be added to the map for the sign to match.
                    req.sign = getSingeTwo(singeTwoMap)
                    startPayByMode(PAY_MODE_WEIXIN, null, null, req)
                } else {
                    if (isCurrentPay) {
                        onPayResult(PAY_MODE_WEIXIN, false, "不支持微信支付", goodsType)
                        isCurrentPay = false
                    }
                }
            }
            else -> {

            }
        }
    }

    @Throws(JSONException::class)
    fun startPay(addOrderData: OrderData) {
        // Unlike the AddOrderData overload, this one leaves orderId, payAppId and payAppType
        // untouched.
        isCurrentPay = true
        goodsType = if (addOrderData.courseType == "1") {
            GOODS_TYPE_COURSE
        } else {
            GOODS_TYPE_DEFAULT
        }
        current_goods_id = addOrderData.goods_id
        when (addOrderData.pay_type) {
            "2" -> {//支付宝支付
                val jsonObj = JSONObject(addOrderData.rsa_sign.toString())
                val resultStatus = jsonObj.optString("sign")
                LogUtils.d("paylog", this, "BasePaymentFragment.startPay","支付宝",resultStatus)
                startPayByMode(PAY_MODE_ALIPAY, resultStatus, null, null)
            }
            "3" -> {//银联支付
                val jsonObj = JSONObject(addOrderData.rsa_sign.toString())
                val resultStatus = jsonObj.optString("sign")

                LogUtils.d("paylog", this, "BasePaymentFragment.startPay","银联",resultStatus)
                startPayByMode(PAY_MODE_UPPAY, null, resultStatus, null)
            }
            "4" -> {//微信支付
                if (wechatPayIsOk()) {
                    val req = PayReq()
                    // Here rsa_sign's "sign" value is itself a JSON string, so it is parsed a
                    // second time; if "sign" is missing, the second parse of "" throws
                    // JSONException.
                    val s = JSONObject(addOrderData.rsa_sign.toString()).optString("sign")
                    val jsonObj = JSONObject(s)
                    val singeTwoMap = TreeMap<String, String>()
                    singeTwoMap["appid"] = jsonObj.optString("appid")
                    singeTwoMap["partnerid"] = jsonObj.optString("partnerid")
                    singeTwoMap["prepayid"] = jsonObj.optString("prepayid")
                    singeTwoMap["package"] = jsonObj.optString("package")
                    singeTwoMap["noncestr"] = jsonObj.optString("noncestr")
                    singeTwoMap["timestamp"] = jsonObj.optString("timestamp")

                    req.appId = jsonObj.optString("appid")
                    req.partnerId = jsonObj.optString("partnerid")
                    req.prepayId = jsonObj.optString("prepayid")
                    req.packageValue = jsonObj.optString("package")
                    req.nonceStr = jsonObj.optString("noncestr")
                    req.timeStamp = jsonObj.optString("timestamp")
                    req.sign = getSingeTwo(singeTwoMap)
                    startPayByMode(PAY_MODE_WEIXIN, null, null, req)
                } else {
                    if (isCurrentPay) {
                        onPayResult(PAY_MODE_WEIXIN, false, "不支持微信支付", goodsType)
                        isCurrentPay = false
                    }
                }
            }
            else -> {

            }
        }
    }

    @Throws(JSONException::class)
    fun startPay(addOrderData: OrderDetailData) {
        // This overload leaves current_goods_id unchanged, and payAppId is taken from app_id
        // through detailAppId instead of directly.
        isCurrentPay = true
        orderId = addOrderData.orderid
        payAppId = detailAppId(addOrderData.app_id)
        payAppType = addOrderData.app_type
        goodsType = if (addOrderData.courseType == "1") {
            GOODS_TYPE_COURSE
        } else {
            GOODS_TYPE_DEFAULT
        }
        when (addOrderData.pay_type) {
            "2" -> {//支付宝支付
                val jsonObj = JSONObject(addOrderData.rsa_sign.toString())
                val resultStatus = jsonObj.optString("sign")
                LogUtils.d("paylog", this, "BasePaymentFragment.startPay","支付宝",resultStatus)
                startPayByMode(PAY_MODE_ALIPAY, resultStatus, null, null)
            }
            "3" -> {//银联支付
                val jsonObj = JSONObject(addOrderData.rsa_sign.toString())
                val resultStatus = jsonObj.optString("sign")

                LogUtils.d("paylog", this, "BasePaymentFragment.startPay","银联",resultStatus)
                startPayByMode(PAY_MODE_UPPAY, null, resultStatus, null)
            }
            "4" -> {//微信支付
                if (wechatPayIsOk()) {
                    val req = PayReq()
                    val s = JSONObject(addOrderData.rsa_sign.toString()).optString("sign")
                    val jsonObj = JSONObject(s)
                    val singeTwoMap = TreeMap<String, String>()
                    singeTwoMap["appid"] = jsonObj.optString("appid")
                    singeTwoMap["partnerid"] = jsonObj.optString("partnerid")
                    singeTwoMap["prepayid"] = jsonObj.optString("prepayid")
                    singeTwoMap["package"] = jsonObj.optString("package")
                    singeTwoMap["noncestr"] = jsonObj.optString("noncestr")
                    singeTwoMap["timestamp"] = jsonObj.optString("timestamp")

                    req.appId = jsonObj.optString("appid")
                    req.partnerId = jsonObj.optString("partnerid")
                    req.prepayId = jsonObj.optString("prepayid")
                    req.packageValue = jsonObj.optString("package")
                    req.nonceStr = jsonObj.optString("noncestr")
                    req.timeStamp = jsonObj.optString("timestamp")
                    req.sign = getSingeTwo(singeTwoMap)
                    startPayByMode(PAY_MODE_WEIXIN, null, null, req)
                } else {
                    if (isCurrentPay) {
                        onPayResult(PAY_MODE_WEIXIN, false, "不支持微信支付", goodsType)
                        isCurrentPay = false
                    }
                }
            }
            else -> {

            }
        }
    }
    @Throws(JSONException::class)
    fun startPay(pay_type:String,rsa_sign:String,courseType:String) {
        isCurrentPay = true
        goodsType = if (courseType == "1") {
            GOODS_TYPE_COURSE
        } else {
            GOODS_TYPE_DEFAULT
        }
        when (pay_type) {
            "2" -> {//支付宝支付
                val jsonObj = JSONObject(rsa_sign.toString())
                val resultStatus = jsonObj.optString("sign")
                LogUtils.d("paylog", this, "BasePaymentFragment.startPay","支付宝",resultStatus)
                startPayByMode(PAY_MODE_ALIPAY, resultStatus, null, null)
            }
            "3" -> {//银联支付
                val jsonObj = JSONObject(rsa_sign.toString())
                val resultStatus = jsonObj.optString("sign")

                LogUtils.d("paylog", this, "BasePaymentFragment.startPay","银联",resultStatus)
                startPayByMode(PAY_MODE_UPPAY, null, resultStatus, null)
            }
            "4" -> {//微信支付
                if (wechatPayIsOk()) {
                    val req = PayReq()
                    val s = JSONObject(rsa_sign.toString()).optString("sign")
                    val jsonObj = JSONObject(s)
                    val singeTwoMap = TreeMap<String, String>()
                    singeTwoMap["appid"] = jsonObj.optString("appid")
                    singeTwoMap["partnerid"] = jsonObj.optString("partnerid")
                    singeTwoMap["prepayid"] = jsonObj.optString("prepayid")
                    singeTwoMap["package"] = jsonObj.optString("package")
                    singeTwoMap["noncestr"] = jsonObj.optString("noncestr")
                    singeTwoMap["timestamp"] = jsonObj.optString("timestamp")

                    req.appId = jsonObj.optString("appid")
                    req.partnerId = jsonObj.optString("partnerid")
                    req.prepayId = jsonObj.optString("prepayid")
                    req.packageValue = jsonObj.optString("package")
                    req.nonceStr = jsonObj.optString("noncestr")
                    req.timeStamp = jsonObj.optString("timestamp")
                    req.sign = getSingeTwo(singeTwoMap)
                    startPayByMode(PAY_MODE_WEIXIN, null, null, req)
                } else {
                    if (isCurrentPay) {
                        onPayResult(PAY_MODE_WEIXIN, false, "不支持微信支付", goodsType)
                        isCurrentPay = false
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * 根据类型进行支付
     * payMode:支付类型
     * 0 微信 1银联 2支付宝
     * payInfo:支付宝使用（加密信息）
     * upSign：银联使用（应答报文）
     */
    private fun startPayByMode(payMode: Int, payInfo: String?, upSign: String?, request: PayReq?) {
        // Rearms the gate, since every failure branch below reports only while isCurrentPay is
        // true.
        isCurrentPay = true
        when {
            payMode == PAY_MODE_WEIXIN -> {
                // A null request sends a parameter-error failure instead of calling the SDK.
                if (request == null) {
                    if (this.isCurrentPay) {
                        onPayResult(PAY_MODE_WEIXIN, false, "参数异常，请检查", goodsType)
                        isCurrentPay = false
                    }
                    return
                }
                // The app key is read and registered again before every request; the result
                // arrives later in onEvent as a PayEvent with payMode 0.
                val key = Util.getAppKey(mActivity, Util.APPKEYTYPE.WX_KEY)
                wxApi?.registerApp(key)
                wxApi?.sendReq(request)
            }
            payMode == PAY_MODE_UPPAY -> {
                // When checkEmpty accepts upSign, a parameter-error failure is sent and the SDK is
                // not launched.
                if (upSign.checkEmpty()) {
                    if (this.isCurrentPay) {
                        onPayResult(PAY_MODE_UPPAY, false, "参数异常，请检查", goodsType)
                        isCurrentPay = false
                    }
                    return
                }
                // The UnionPay SDK opens its own screen in the UNION_MODE environment, and its
                // outcome returns through onActivityResult in the "pay_result" extra.
                UPPayAssistEx.startPay(mActivity, null, null, upSign, UNION_MODE)
            }
            payMode == PAY_MODE_ALIPAY -> {
                if (payInfo.checkEmpty()) {
                    if (this.isCurrentPay) {
                        onPayResult(PAY_MODE_ALIPAY, false, "参数异常，请检查", goodsType)
                        isCurrentPay = false
                    }
                    return
                }
                // PayTask.pay blocks until the user finishes, so it runs on the io scheduler and
                // results are observed on the main thread; the true argument lets the SDK show its
                // loading view, and 0 only triggers the map.
                val alipayDispose = Observable.just(0).map {
                    PayTask(mActivity).pay(payInfo, true)
                }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // An empty result string produces no callback, so isCurrentPay stays
                            // true.
                            if (it.checkNotEmpty()) {
                                // getResultStatus supplies the status code that is compared
                                // against the string constants below.
                                val payResult = PayResult(it)
                                val resultStatus = payResult.getResultStatus()
                                // 9000 支付成功，8000 结果确认中
                                if ("9000" == resultStatus) {
                                    if (this.isCurrentPay) {
                                        onPayResult(PAY_MODE_UPPAY, true, "支付成功", goodsType)
                                        isCurrentPay = false
                                    }
                                } else if ("8000" == resultStatus) {
                                    if (this.isCurrentPay) {
                                        onPayResult(PAY_MODE_ALIPAY, false, "支付结果确认中", goodsType)
                                        isCurrentPay = false
                                    }
                                } else {
                                    if (this.isCurrentPay) {
                                        onPayResult(PAY_MODE_ALIPAY, false, "支付失败", goodsType)
                                        isCurrentPay = false
                                    }
                                }
                            }
                        }, {
                            // Any error thrown by PayTask or by the result handling above ends in
                            // this generic failure report.
                            if (this.isCurrentPay) {
                                onPayResult(PAY_MODE_ALIPAY, false, "支付失败，请重试", goodsType)
                                isCurrentPay = false
                            }
                        })
                // The subscription is passed to addDispose so it can be released with the
                // fragment's other subscriptions.
                addDispose(alipayDispose)
            }
        }
    }

    /**
     * 银联支付后结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any returned intent with a non-empty "pay_result" extra is handled as a UnionPay result,
        // whatever the requestCode.
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            // Null extras give a null payState and a missing key gives "", and either way no
            // callback is sent.
            val payState = data.extras?.getString("pay_result", "")
            if (payState.checkNotEmpty()) {
                // The comparisons ignore case, so "SUCCESS" also counts; values other than
                // success, fail and cancel produce no callback.
                if (payState.equals("success", true)) {
                    if (this.isCurrentPay) {
                        onPayResult(PAY_MODE_UPPAY, true, "支付成功", goodsType)
                        isCurrentPay = false
                    }
                } else if (payState.equals("fail", true)) {
                    if (this.isCurrentPay) {
                        onPayResult(PAY_MODE_UPPAY, false, "支付失败", goodsType)
                        isCurrentPay = false
                    }
                } else if (payState.equals("cancel", true)) {
                    if (this.isCurrentPay) {
                        onPayResult(PAY_MODE_UPPAY, false, "取消支付", goodsType)
                        isCurrentPay = false
                    }
                }
            }
        }
    }

    /**
     * Called synchronously from startPay for setup failures, and otherwise from the main thread
     * through the Rx observer, onActivityResult or onEvent.
     */
    abstract fun onPayResult(payMode: Int, success: Boolean, errorMsg: String, goodsType: Int)

    /**
     * 微信支付二次签名
     */
    private fun getSingeTwo(singeTwoMap: TreeMap<String, String>): String {
        var sign = ""
        val keyValueBuffer = StringBuffer()
        val keySet = singeTwoMap.keys
        // Builds "key=value&" for each entry in ascending key order; for appid=a and noncestr=n
        // the buffer becomes "appid=a&noncestr=n&".
        for (key in keySet) {
            LogUtils.d("--->key :$key--->value: ${singeTwoMap[key].toString()}")
            keyValueBuffer.append("$key=${singeTwoMap[key].toString()}")
            keyValueBuffer.append("&")
        }
        val keyValueWithoutSecret = keyValueBuffer.toString()
        // Appending the shop secret as the last pair gives "appid=a&noncestr=n&key=S";
        // BaseApplication.instance is dereferenced with !!, so this throws if it is null.
        keyValueBuffer.append("key=${Util.getAppKey(BaseApplication.instance!!.application, Util.APPKEYTYPE.WX_SHOP_SECRET)}")
        val keyValue = keyValueBuffer.toString()
        // The logged string is the one taken before the secret was appended.
        LogUtils.d("testtest", "二次签名排序:  " + keyValueWithoutSecret)
        // The MD5 hex of the full string is upper-cased to give the value stored in req.sign.
        sign = Md5Util.getStringMD5(keyValue).toUpperCase()
        return sign
    }

    fun wechatPayIsOk(): Boolean {
        // Created once with the WeChat app key and reused by later checks and by startPayByMode.
        if (wxApi == null) {
            val key = Util.getAppKey(mActivity, Util.APPKEYTYPE.WX_KEY)
            wxApi = WXAPIFactory.createWXAPI(mActivity, key)
        }
        if (wxApi == null) {
            return true
        }
        // An installed client returns true; otherwise a toast asks the user to install WeChat and
        // false is returned, and the caller then reports the failure.
        if (wxApi!!.isWXAppInstalled) {
            return true
        } else {
            ToastUtils.showShort("请先安装微信客户端!")
        }
        return false
    }

    /**
     * Delivered on the main thread by EventBus, and it reports only while isCurrentPay is true, so
     * an event with no WeChat payment in progress is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(payEvent: PayEvent) {
        // Only events with payMode 0 are handled, which matches PAY_MODE_WEIXIN; result 0 reports
        // success, results 1 and 2 report failure with the event's msg, and any other result is
        // ignored.
        if (payEvent.payMode == 0) {
            when (payEvent.result) {
                0 -> {
                    if (this.isCurrentPay) {
                        this.onPayResult(PAY_MODE_WEIXIN, true, "支付成功", this.goodsType)
                        isCurrentPay = false
                    }
                }
                1 -> {
                    if (this.isCurrentPay) {
                        this.onPayResult(PAY_MODE_WEIXIN, false, payEvent.msg, this.goodsType)
                        isCurrentPay = false
                    }
                }
                2 -> {
                    if (this.isCurrentPay) {
                        this.onPayResult(PAY_MODE_WEIXIN, false, payEvent.msg, this.goodsType)
                        isCurrentPay = false
                    }
                }
            }
        }
    }

}

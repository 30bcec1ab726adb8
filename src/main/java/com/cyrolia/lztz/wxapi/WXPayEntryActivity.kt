/*
 * Creates its own WeChat API handle from the app key and passes each launch intent to it. A pay
 * response is turned into a result and a message and posted. If handleIntent returns false, the
 * screen closes at once; otherwise onResp closes it.
 */
package com.cyrolia.lztz.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cyrolia.lib_model.Event.PayEvent
import com.cyrolia.lib_model.util.Util
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * WeChat Pay's callback screen: WeChat opens it with the pay result, which is posted as a PayEvent
 * for the BasePaymentFragment that started the payment; then it closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Set in onCreate before any intent is handled, so onNewIntent can reuse it.
     */
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, Util.getAppKey(this, Util.APPKEYTYPE.WX_KEY))
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Responses of other types post nothing but still close the screen.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only ERR_OK counts as success and only ERR_USER_CANCEL as cancel; every other code,
            // such as ERR_COMM, becomes FAIL.
            val result = when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> PayEvent.Result.SUCCESS
                BaseResp.ErrCode.ERR_USER_CANCEL -> PayEvent.Result.CANCEL
                else -> PayEvent.Result.FAIL
            }
            // A failed payment uses WeChat's errStr when it has one, else a fixed text; success
            // and cancel always use fixed texts.
            val msg = when (result) {
                PayEvent.Result.SUCCESS -> "支付成功"
                PayEvent.Result.CANCEL -> "取消支付"
                else -> resp.errStr ?: "支付失败"
            }
            EventBus.getDefault().post(PayEvent(PayEvent.PayMode.PAY_MODE_WEIXIN, result, msg))
        }
        finish()
    }
}

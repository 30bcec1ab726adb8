package com.cyrolia.lztz.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cyrolia.lib_model.Event.EventMessage
import com.cyrolia.lib_model.Event.EventMessageCode
import com.cyrolia.lztz.MyApplication
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * WeChat's callback screen: WeChat opens it with its answer to a request the app sent. A granted
 * login (SendAuth) posts its code as EventMessage WX_LOGIN_CODE, which WxLoginActivity signs in
 * with. The screen has no view of its own and closes at once.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.wxApi.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        MyApplication.wxApi.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Denied or cancelled logins carry no code and leave the login screen as it is.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(EventMessage(EventMessageCode.WX_LOGIN_CODE, resp.code))
        }
    }
}

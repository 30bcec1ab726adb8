package com.cyrolia.lztz.harness

import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * WeChat's part (the WeChat app isn't here): once its user allows the app's login request, WeChat
 * opens the app's WXEntryActivity with a SendAuth answer carrying a code. The codes are the API
 * stand-in's for that WeChat user ("wx-code-" + openid). Returns the intent WeChat sends.
 */
object WeChat {
    fun authorizes(openid: String): Intent {
        val app = RuntimeEnvironment.getApplication()
        val resp = SendAuth.Resp().apply {
            errCode = BaseResp.ErrCode.ERR_OK
            code = "wx-code-$openid"
            state = "letiku_wx_login"
        }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            token = "com.tencent.mm.openapi.token"
            bundle = Bundle().also { resp.toBundle(it) }
        })
        // WeChat marks its messages with this key, which the SDK's handleIntent checks.
        return shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
    }
}

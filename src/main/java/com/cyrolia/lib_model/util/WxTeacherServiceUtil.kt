/*
 * Opens a WeChat customer-service chat, or shows the teacher dialog from DialogHelper. goWxService
 * creates a WeChat API handle with the WX_KEY manifest value, then sends a customer-service chat
 * request; if it cannot, it falls back to an update dialog or a toast.
 */
package com.cyrolia.lib_model.util

import android.content.Context

import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.help.DialogHelper

object WxTeacherServiceUtil {
    fun showWxService(context: Context, imgUrl: String?) {
        DialogHelper.showWxTeacherDialog(context, imgUrl)
    }

    fun goWxService(context: Context, corpId: String = "YOUR_CORP_ID", wxServiceUrl: String = "https://work.weixin.qq.com/kfid/YOUR_KF_ID") {
        val appKey = Util.getAppKey(BaseApplication.context(), Util.APPKEYTYPE.WX_KEY)
        val api: IWXAPI = WXAPIFactory.createWXAPI(BaseApplication.context(), appKey)
        // With no WeChat client installed, a toast is shown; a client whose supported API level is
        // below the required minimum gets the update dialog instead of a request.
        if (api.isWXAppInstalled) {
            // 判断是否支持启动客服的api
            if (api.wxAppSupportAPI >= 671090490) {
                val req = WXOpenCustomerServiceChat.Req()
                req.corpId = corpId.emptyWithDefault("YOUR_CORP_ID") //企业ID
                req.url = wxServiceUrl.emptyWithDefault("https://work.weixin.qq.com/kfid/YOUR_KF_ID") //客服ID
                api.sendReq(req)
            } else {
                DialogHelper.showUpdateWxDialog(context){}
            }
        } else {
            ToastUtils.showShort("您还未安装微信客户端")
        }
    }
}

/*
 * Turns a link string into an in-app action: ARouter navigation, an EventBus post, a live-room
 * login, a WeChat launch or mini-program request, or a web page in the browser or the in-app web
 * view. jumpActivityNew strips whitespace, parses the string with java.net.URI and branches on its
 * scheme. For lztz1 it splits the query into pairs, converts values carrying a type prefix, and
 * then dispatches on the host. The Event host first goes through handleEvent, which writes jump
 * targets into TiKuOnLineHelper's shared fields before posting events, and the raw event code is
 * posted only when it returns false. The Router host uses getRouter, which copies typed params
 * into a Postcard, may switch the current TiKu and fills in app_id and app_type defaults.
 */
package com.cyrolia.lib_model.util

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.webkit.URLUtil
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.cyrolia.lib_model.Event.EventMessage
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.uiThread
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import java.net.URI
import org.greenrobot.eventbus.EventBus

/**
 * Stateless dispatcher: the methods keep no fields of their own, and all shared state they touch
 * lives in TiKuOnLineHelper, UserUtils and the EventBus subscribers.
 */
object ADJumpUtils {
    //跳转页面
    fun jumpActivityNew(url: String, type: String, context: Context) {
        // Empty links are ignored; a link starting with "{" is also dropped before it reaches URI
        // parsing.
        if (url.isEmpty()) return
        if (url.startsWith("{")) return
        var realUrl = url.replace("\\s".toRegex(), "") //剔除无效字符

        val u = URI(realUrl)
        // Links with an empty query stop here, except lztz2 and lztz3, whose target is the text
        // after the scheme prefix rather than the query.
        if (checkEmpty(u.query) && u.scheme != "lztz2" && u.scheme != "lztz3") return
        when (u.scheme) {
            "lztz1" -> {
                //存放参数
                val paramsMap = LinkedHashMap<String, String>()
                // Each "&" piece is split on every "=" and only the first two parts are kept, so
                // "a=b=c" stores "b". A piece without "=" is dropped, and a repeated key keeps its
                // last value.
                if (u.query.checkNotEmpty()) {
                    u.query.split("&").forEach {
                        val param: List<String> = it.split("=")

                        if (param.size > 1) {
                            paramsMap[param[0]] = param[1]
                        }
                    }
                }
                // Values in this map are String, Int, Boolean, Long or Float, chosen by the prefix
                // checks below. getRouter relies on those types to pick the Postcard setter.
                val paramsMapCopy = LinkedHashMap<String, Any?>()
                //遍历将带标识的转换
                paramsMap.forEach { entry ->
                    when {
                        // "_i_" marks an Int: "_i_42" becomes 42, and text that does not parse,
                        // such as "_i_x", falls back to 0 instead of aborting the jump.
                        entry.value.startsWith("_i_") -> {
                            var intValue = 0
                            try {
                                intValue = entry.value.replace("_i_", "").toInt()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            paramsMapCopy[entry.key] = intValue
                        }

                        // "_b_" marks a Boolean: only "_b_1" gives true, and any other text gives
                        // false.
                        entry.value.startsWith("_b_") -> {
                            var booleanValue = false
                            try {
                                booleanValue = entry.value.replace("_b_", "") == "1"
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            paramsMapCopy[entry.key] = booleanValue
                        }

                        // "_l_" marks a Long, with the same fallback to 0 when parsing fails.
                        entry.value.startsWith("_l_") -> {
                            var longValue: Long = 0
                            try {
                                longValue = entry.value.replace("_l_", "").toLong()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            paramsMapCopy[entry.key] = longValue
                        }

                        // "_f_" marks a Float, with the same fallback to 0f when parsing fails.
                        entry.value.startsWith("_f_") -> {
                            var floatValue: Float = 0f
                            try {
                                floatValue = entry.value.replace("_f_", "").toFloat()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            paramsMapCopy[entry.key] = floatValue
                        }

                        else -> {
                            // Values without a known prefix stay as the raw String.
                            paramsMapCopy[entry.key] = entry.value
                        }
                    }
                }

                //是否需要登录
                if ("1" == paramsMapCopy["is_l"] && !UserUtils.isLogin()) {
                    // A login-only link is dropped silently when no user is logged in. The check
                    // compares against the String "1", so is_l=1 matches, but is_l=_i_1 has become
                    // the Int 1 and does not.
                    return
                }

                val host = u.host
                //路由到原生界面
                when (host) {
                    "Event" -> {
                        // handleEvent returns true when it has fully handled the code; otherwise
                        // the raw ev_c string is posted for any subscriber to react to.
                        if (!handleEvent(paramsMapCopy)) {
                            // Only a String ev_c counts; a prefixed value such as "_i_5" is no
                            // longer a String and is ignored.
                            val eventCode = if (paramsMapCopy["ev_c"] is String) paramsMapCopy["ev_c"] as String? else null
                            if (eventCode.checkNotEmpty())
                                EventBus.getDefault().post(eventCode)
                        }
                    }
                    "Router" -> {
                        //Postcard是param要传入的参数
                        val className = if (paramsMapCopy["cl_n"] is String) paramsMapCopy["cl_n"] as String? else null
                        // cl_n is used as the ARouter path, and the Postcard carries every other
                        // typed parameter as an extra.
                        if (className.checkNotEmpty()) {
                            //跳转界面
                            getRouter(className!!, paramsMapCopy).navigation()
                        }
                    }
                    "CourseLive" -> {
                        // The rooms_id value becomes the live room id; the viewer name comes from
                        // the logged-in user.
                        val roomId = if (paramsMapCopy["rooms_id"] is String) paramsMapCopy["rooms_id"] as String? else null
                        if (roomId.checkNotEmpty()) {
                            val loginInfo = LoginInfo()
                            loginInfo.roomId = roomId
                            loginInfo.userId = "YOUR_CC_USER_ID"
                            loginInfo.viewerName = UserUtils.getUserName()
                            if (context is BaseFragmentActivity)
                                // The wait dialog is shown only when the context is a
                                // BaseFragmentActivity, and both callbacks below hide it under the
                                // same check.
                                context.showWaitDialog("加载中")
                            // Login is asynchronous. Navigation to the play screen happens only in
                            // onLogin, so a failed login leaves the user where they were.
                            DWLive.getInstance().startLogin(loginInfo, object : DWLiveLoginListener {
                                override fun onLogin(
                                    templateInfo: TemplateInfo,
                                    viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo
                                ) {
                                    // Both callbacks pass through uiThread before touching the
                                    // dialog, navigating or showing a toast.
                                    uiThread {
                                        if (context is BaseFragmentActivity)
                                            context.hideDialog()
                                        ARouter.getInstance().build("/course/LivePlayActivity").navigation()
                                    }
                                }

                                override fun onException(e: DWLiveException) {
                                    uiThread {
                                        if (context is BaseFragmentActivity)
                                            context.hideDialog()
                                        ToastUtils.showShort("进入直播间失败")
                                    }
                                }

                            })
                        }
                    }
                }
            }
            "lztz4" -> {
            }
            "lztz5" -> {
                //启动微信小程序
                handleWxEvent(context, realUrl)
            }
            "weixin" -> {
                if (url.startsWith("weixin://?")) {
                    val param: List<String> = url.split("?")
                    if (param.size > 1) {
                        val wxNum = param[1]
                        //首先复制微信号到剪切板
                        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val data = ClipData.newPlainText("Label", wxNum)
                        // The id is copied to the clipboard before the launch attempt, so it stays
                        // available even when WeChat is not installed.
                        cmb.setPrimaryClip(data)
                        ToastUtils.showShort("已复制微信号到剪切板")
                        try {
                            val intent = Intent(Intent.ACTION_MAIN)
                            // Launches WeChat's launcher activity by explicit component. NEW_TASK
                            // lets this work when the context is not an Activity.
                            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                            intent.addCategory(Intent.CATEGORY_LAUNCHER)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.component = cmp
                            context.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            ToastUtils.showShort("未安装微信")
                        }
                    }
                }
            }
            "lztz3" -> {
                val url = realUrl.replace("lztz3://", "")
                // 看url是不是网页链接
                if (Patterns.WEB_URL.matcher(url).matches() || URLUtil.isValidUrl(url)) {
                    //是网页链接
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)//Url 就是你要打开的网址
                    // NEW_TASK is needed because the context may be an application context; when
                    // no browser can handle the link, the error is only printed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }
            "lztz2" -> {
                // Uses the same prefix stripping and URL checks as lztz3, but opens the page in
                // the app's WebViewActivity through ARouter instead of an external browser.
                val url = realUrl.replace("lztz2://", "")
                // 看url是不是网页链接
                if (Patterns.WEB_URL.matcher(url).matches() || URLUtil.isValidUrl(url)) {
                    //是网页链接,跳到内置的webview
                    ARouter.getInstance().build("/module_model/WebViewActivity")
                        .withString("web_view_title", "乐题库")
                        .withString("web_view_url", url)
                        .navigation()
                }
            }
        }
    }

    /**
     * Sends a WeChat mini-program launch request. The IWXAPI is created with the WeChat key that
     * Util reads from the context.
     */
    private fun handleWxEvent(context: Context, realUrl: String) {
        val msgApi: IWXAPI =
            WXAPIFactory.createWXAPI(context, Util.getAppKey(context, Util.APPKEYTYPE.WX_KEY))
        val req = WXLaunchMiniProgram.Req()
        val u = URI(realUrl)
        // A link without a query carries no app_id, so nothing is sent.
        if (checkEmpty(u.query)) return
        val queryMap: LinkedHashMap<String, String> = LinkedHashMap()
        LogUtils.d("tester", this, "ADJumpUtils.jumpActivityNew", "queryMap", queryMap.toString())
        u.query.split("&").forEach {
            // limit = 2 keeps any "=" inside the value, so "path=pages/a?x=1" stores "pages/a?x=1"
            // as the path.
            val param: List<String> = it.split("=", limit = 2)
            if (param.size > 1) {
                queryMap[param[0]] = param[1]
            }
        }
        // app_id is required and becomes the request's userName; path is optional.
        if (queryMap["app_id"].checkNotEmpty()) {
            // 原始Id
            req.userName = queryMap["app_id"]
            if (queryMap["path"].checkNotEmpty()) {
                // 小程序路径
                req.path = queryMap["path"]
            }
            req.miniprogramType = 0
            // 调用api接口，发送数据到微信
            msgApi.sendReq(req)
        }
    }

    /**
     * 处理事件
     * @return true 表示已处理，不再发送事件码
     */
    private fun handleEvent(paramsMap: LinkedHashMap<String, Any?>): Boolean {
        // Only a String ev_c is handled; the caller posts the raw code whenever this returns
        // false, including for codes matched below that do not return true.
        val eventC = if (paramsMap["ev_c"] is String) paramsMap["ev_c"] as String? else null
        val defaultValue = ""
        // app_type, parent_id and child_id are read once here and shared by the branches below.
        if (eventC.checkNotEmpty() && eventC != null) {
            val appType = if (paramsMap["app_type"] is String) paramsMap["app_type"] as String? else null
            val parentId = if (paramsMap["parent_id"] is String) paramsMap["parent_id"] as String? else null
            val childId = if (paramsMap["child_id"] is String) paramsMap["child_id"] as String? else null
            when (eventC) {
                "jump_shop" -> {
                    // Posts an EventMessage with code 10001, carrying parent_id and child_id (each
                    // "" when missing), then opens the home page.
                    val message = EventMessage(10001, parentId ?: "")
                    message.msg1 = childId ?: defaultValue
                    EventBus.getDefault().post(message)
                    //跳并刷新题库
                    ARouter.getInstance().build("/app/HomePageActivity").navigation()
                    return true
                }
                "jump_tiku" -> {
                    //切到当前题库并且，选择到指定分类
                    if (appType == null) {
                        val currentAppType = TiKuOnLineHelper.currentAppType
                        if (currentAppType != null) {
                            var tiKu = TiKuOnLineHelper.getTiKuTabInfo(currentAppType)
                            if (tiKu != null) {
                                val tabId = if (paramsMap["parent_id"] is String) paramsMap["parent_id"] as String? else null
                                TiKuOnLineHelper.setCurrentTabApptype(tiKu.app_type)
                                TiKuOnLineHelper.setCurrentTabAppId(tiKu.app_id)
                                if (tabId.checkNotEmpty()) {
                                    TiKuOnLineHelper.currentTabTabId = tabId
                                }
                            }
                        }
                    }
                    // Opens the home page in every case, but this branch returns false, so the
                    // caller also posts "jump_tiku".
                    ARouter.getInstance().build("/app/HomePageActivity").navigation()
                }
                "j_c_g_l" -> {
                    //分类专辑列表，
                    val tabId = if (paramsMap["g_i"] is String) paramsMap["g_i"] as String? else null
                    val cateGroupName =
                        if (paramsMap["g_n"] is String) paramsMap["g_n"] as String? else null
                    // Without g_i the method returns false and the caller posts "j_c_g_l" without
                    // the helper fields being set.
                    if (tabId == null) return false
                    TiKuOnLineHelper.jumpCateGroupId = tabId
                    TiKuOnLineHelper.jumpCateGroupName = cateGroupName
                    // The helper fields are written before both posts, so subscribers can read
                    // them, and the two events are posted in this order.
                    EventBus.getDefault().post("jump_course_list_for_pay")
                    EventBus.getDefault().post("j_c_g_l")
                    return true
                }
                "j_c_v_l_l" -> {

                    // Without c_i the method returns false and the caller posts "j_c_v_l_l"
                    // without jumpCateId being set.
                    val cateId = if (paramsMap["c_i"] is String) paramsMap["c_i"] as String? else null
                    if (cateId == null) return false
                    TiKuOnLineHelper.jumpCateId = cateId
                    EventBus.getDefault().post("jump_course_list_for_pay")
                    EventBus.getDefault().post("j_c_v_l_l")
                    return true
                }
                "jump_sheet_d" -> {
                    val appId = if (paramsMap["app_id"] is String) paramsMap["app_id"] as String? else null
                    val sheetId = if (paramsMap["sheet_id"] is String) paramsMap["sheet_id"] as String? else null
                    val sheetType = if (paramsMap["sheet_type"] is String) paramsMap["sheet_type"] as String? else null
                    // Opens the sheet detail unless sheet_id normalizes to "0". The branch then
                    // falls through to false, so "jump_sheet_d" is posted as well.
                    if (sheetId.checkNullOrEmptyReturn0() != "0") {
                        ARouterUtils.goSheetDetail(sheetId, sheetType, appId, appType)
                    }
                }
                "j_s_d_l", "j_s_g_l", "j_t_h_l", "j_r_l", "jump_tiku_home" -> {
                    //切换到对应题库后发送事件码
                    val currentTabId = if (paramsMap["t_i"] is String) paramsMap["t_i"] as String? else null
                    val sheetGroupId = if (paramsMap["c_i"] is String) paramsMap["c_i"] as String? else null
                    val sheetGroupName = if (paramsMap["s_g_n"] is String) paramsMap["s_g_n"] as String? else null
                    val sheetId = if (paramsMap["s_i"] is String) paramsMap["s_i"] as String? else null
                    val sheetType = if (paramsMap["s_t"] is String) paramsMap["s_t"] as String? else null
                    val sheetName = if (paramsMap["s_n"] is String) paramsMap["s_n"] as String? else null
                    val randName = if (paramsMap["r_n"] is String) paramsMap["r_n"] as String? else null

                    // These codes need app_type to match known tab info. Otherwise no helper state
                    // changes, and the caller still posts the same code through the false return.
                    if (appType != null) {
                        var mTiku = TiKuOnLineHelper.getTiKuTabInfo(appType)
                        if (mTiku != null) {
                            TiKuOnLineHelper.setCurrentTabApptype(mTiku.app_type)
                            TiKuOnLineHelper.setCurrentTabAppId(mTiku.app_id)
                            if (currentTabId.checkNotEmpty()) {
                                TiKuOnLineHelper.currentTabTabId = currentTabId
                            }
                            if (sheetGroupId.checkNotEmpty()) {
                                TiKuOnLineHelper.jumpSheetGroupId = sheetGroupId
                                TiKuOnLineHelper.jumpSheetGroupName = sheetGroupName ?: defaultValue
                            }
                            // The sheet target is stored only when both the id and the type are
                            // present; sheetName may be null.
                            if (sheetId.checkNotEmpty() && sheetType.checkNotEmpty()) {
                                TiKuOnLineHelper.jumpSheetId = sheetId
                                TiKuOnLineHelper.jumpSheetName = sheetName
                                TiKuOnLineHelper.jumpSheetType = sheetType
                            }
                            // For j_r_l the tab id is overwritten even when t_i is missing, so it
                            // can become null.
                            if (eventC == "j_r_l") { //跳到对应的随易听听列表
                                TiKuOnLineHelper.currentTabTabId = currentTabId
                                TiKuOnLineHelper.jumpRandName = randName
                            }
                            // Posts the same code that arrived, after TiKuOnLineHelper holds the
                            // target tab, group and sheet.
                            EventBus.getDefault().post(eventC)
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * className is passed directly to ARouter.build as a route path.
     */
    private fun getRouter(className: String, paramsMap: LinkedHashMap<String, Any?>): Postcard {
        val postcard = ARouter.getInstance().build(className)
        // Null values and values of any other type match no branch and are not added as extras.
        paramsMap.forEach { entry ->
            if (entry.key != "class_name" && entry.key != "is_login") {
                when (entry.value) {
                    is String -> {
                        postcard.withString(entry.key, entry.value as String)
                    }
                    is Int -> {
                        postcard.withInt(entry.key, entry.value as Int)
                    }
                    is Long -> {
                        postcard.withLong(entry.key, entry.value as Long)
                    }
                    is Float -> {
                        postcard.withFloat(entry.key, entry.value as Float)
                    }
                    is Boolean -> {
                        postcard.withBoolean(entry.key, entry.value as Boolean)
                    }
                }
            }
        }
        //参数中的题库类型与当前不同时切换题库
        val appType = (if (paramsMap["app_type"] is String) paramsMap["app_type"] as String? else null) ?: ""
        // Switches TiKuOnLineHelper only when app_type is non-empty and differs from the current
        // one; the toast depends on whether the switch reported local data.
        if (appType.checkNotEmpty()) {
            if (appType != TiKuOnLineHelper.currentAppType) {
                TiKuOnLineHelper.changeTiKuByAppType(appType, listener = { isHasLocal ->
                    if (isHasLocal) {
                        ToastUtils.showShort("已为您切换至相应题库")
                    } else {
                        ToastUtils.showShort("您未添加相应题库，展示数据可能异常")
                    }
                })
            }
        }

        // The defaults are added after the link's own extras have been copied, so app_id or
        // app_type supplied in the link take precedence over the helper's current values.
        if (!postcard.extras.containsKey("app_id")) {
            postcard.withString("app_id", TiKuOnLineHelper.currentAppId)
        }
        if (!postcard.extras.containsKey("app_type")) {
            postcard.withString("app_type", TiKuOnLineHelper.currentAppType)
        }
        return postcard
    }
}

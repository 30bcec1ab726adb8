/*
 * Holds the server address, success code and cipher settings for network calls, and builds request
 * parameters. getHttpParams adds session and device fields to the caller's map, then copies that
 * map into an HttpParams.
 */
package com.cyrolia.lib_model

import android.os.Build
import com.blankj.utilcode.util.AppUtils
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.util.Util
import com.xuexiang.xhttp2.model.HttpParams

object WebConstants {



    // The system property lztz.api.url points the app at another server (the API stand-in in runs and tests).
    val BASE_LE_URL = System.getProperty("lztz.api.url") ?: "https://api.quiz-app.example"

    const val SUCCESS_CODE = "200"

    const val ERROR_TIPS = "网络异常，您的答题记录存在丢失风险"

    const val AES_PHONE_KEY = "YOUR_AES_PHONE_KEY"

    const val AES_PHONE_IV = "YOUR_AES_PHONE_IV"

    const val AES_MODE = "AES/CBC/PKCS5Padding" // 加密方式

    fun getHttpParams(params: HashMap<String, Any?>): HttpParams {
        val httParams = HttpParams()
        try {
            // Writes into the caller's map itself, overwriting any same-named keys. If a lookup
            // throws, the trace is printed and the HttpParams is returned without any of the map.
            params.put("token", UserUtils.getToken())
            params.put("version", AppUtils.getAppVersionCode().toString())
            params.put("moblieinfo", Build.MODEL + Build.BRAND)
            params.put("bundle_id", Util.getBundleId())
            params.put("from_device", "1")
            params.put("app_id", TiKuOnLineHelper.currentAppId ?: "")
            params.put("app_type", TiKuOnLineHelper.currentAppType ?: "")
            params.put("user_id", UserUtils.getBigUserID())
            // Both user_id and big_user_id carry the same value.
            params.put("big_user_id", UserUtils.getBigUserID())
            httParams.put(params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return httParams
    }

    /**
     * 检测更新
     */
    val UPDATE_URL_PATH = "/home/get_update_version"


}

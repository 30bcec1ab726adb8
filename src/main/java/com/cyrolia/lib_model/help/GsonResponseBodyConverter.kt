/*
 * Turns a Retrofit response body into the requested type. A String target receives the raw body
 * text, and any other target is parsed by Gson after the JSON envelope's code field is checked.
 * Codes 200, 204 and 207 are parsed as sent, and any other code has its data member removed first.
 * Code 208 with UserUtils.isOnlyLogin() true also routes to the home page with an account-offline
 * notice. Body text that JSONObject cannot parse yields a fallback BaseObjectDto carrying code
 * 202.
 */
package com.cyrolia.lib_model.help

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.cyrolia.lib_model.bean.BaseObjectDto
import com.cyrolia.lib_model.util.UserUtils
import java.lang.reflect.Type
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Converter

/**
 * 自定义Json数据解析类
 */
class GsonResponseBodyConverter<T>(private val gson: Gson, private val type: Type) : Converter<ResponseBody, T> {

    private var TAG = GsonResponseBodyConverter::class.java.simpleName

    override fun convert(value: ResponseBody): T {
        // ResponseBody.string() reads the whole body and closes it, so the text is taken once here
        // and reused below.
        val response = value.string()
        if (type == String::class.java) {
            // 如果我们的返回值是String 类型，那么表示不需要解析了，直接返回数据即可
            // 这个返回值是我们最初始的数据，也就是针对最原始的JSON 数据进行的操作
            return response as T
        } else {

            try {
                val jsonObject = JSONObject(response)
                return if (jsonObject.optString("code") == "200"
                    || jsonObject.optString("code") == "204"
                    || jsonObject.optString("code") == "207"
                ) {
                    gson.fromJson(response, type)
                } else {
                    if (jsonObject.has("data")) {
                        // For error codes Gson then sees the envelope without its data payload.
                        jsonObject.remove("data")
                    }

                    if (jsonObject.optString("code") == "208"
                        && UserUtils.isOnlyLogin()
                    ) {
                        // 下线提醒
                        ARouter.getInstance().build("/app/HomePageActivity")
                            .withString("jpush_json_str", "{\"message\":\"账号下线提醒\",\"secret\":\"YOUR_SECRET\",\"type\":1}")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation()
                    }

                    val json = jsonObject.toString()
                    gson.fromJson(json, type)
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // 返回默认错误类型
            return BaseObjectDto<String?>(
                "202", null, "连接失败，请稍后重试", ""
            ) as T
        }
    }
}

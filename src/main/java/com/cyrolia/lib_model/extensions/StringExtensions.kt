/*
 * String? helpers that turn null or empty input into a fallback ("0", a given default, or the
 * current bank's app id or type), and that append a day/night flag to page URLs, reading
 * NightModeUtil when called.
 */
package com.cyrolia.lib_model.extensions

import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.NightModeUtil

fun String?.checkEmpty(): Boolean = isNullOrEmpty()

fun String?.checkNotEmpty(): Boolean = !isNullOrEmpty()

/**
 * 空时返回 "0"
 */
fun String?.checkNullOrEmptyReturn0(): String = if (isNullOrEmpty()) "0" else this

/**
 * 空、非数字或小于 0 时返回 "0"
 */
fun String?.checkLessThan0Return0(): String {
    val number = this?.trim()?.toIntOrNull()
    // Returns the receiver itself, untrimmed: " 7" passes the check and comes back as " 7", while
    // "-3", "abc" and null all give "0".
    return if (number == null || number < 0) "0" else this!!
}

fun String?.emptyWithDefault(default: String?): String = if (isNullOrEmpty()) default ?: "" else this

/**
 * 空时取当前题库的 app_id
 */
fun String?.detailAppId(): String = if (isNullOrEmpty()) TiKuOnLineHelper.currentAppId ?: "" else this

/**
 * 空时取当前题库的 app_type
 */
fun String?.detailAppType(): String = if (isNullOrEmpty()) TiKuOnLineHelper.currentAppType ?: "" else this

/**
 * 网页地址带上日间/夜间参数 is_night
 */
fun String?.urlWithNight(): String {
    val url = this ?: ""
    if (url.contains("is_night")) return url
    // In day mode "a.html" becomes "a.html?is_night=0"; at night "a.html?x=1" becomes
    // "a.html?x=1&is_night=1".
    return url + (if (url.contains("?")) "&" else "?") + "is_night=" + if (NightModeUtil.isNightMode()) "1" else "0"
}

/**
 * 图片地址规范：去掉首尾空白，反斜杠换成斜杠
 */
fun changeCorrectFormat(url: String?): String = url?.trim()?.replace('\\', '/') ?: ""

/*
 * Stores values in MMKV under string keys. set writes String, numeric, Boolean and ByteArray
 * values with typed encode and writes any other object as a Gson JSON string. getObject and
 * getList read that JSON back into a reified type. Empty keys are ignored on write and give null
 * on read, and exceptions are printed or turned into null.
 */
package com.cyrolia.lib_model.extensions

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.tencent.mmkv.MMKV

/**
 * 内置存放数据 MMKV 针对基础数据类型做最简单的封装 以及 对象使用GSON 序列化
 */

/**
 * 写入的类型有 String，Int，Boolean，Float，Long，Double，ByteArray，其他对象使用GSON 序列化后存入
 */
operator fun MMKV.set(key: String, value: Any?) {
    if (StringUtils.isEmpty(key)) return
    try {
        // Assigning null deletes the key, and the when then returns without writing.
        if (value == null) {
            removeValueForKey(key)
        }
        // Only the else branch stores JSON, so getObject and getList can read back only those
        // values or strings that hold JSON.
        when (value) {
            null -> return
            is String -> encode(key, value)
            is Int -> encode(key, value)
            is Boolean -> encode(key, value)
            is Float -> encode(key, value)
            is Long -> encode(key, value)
            is Double -> encode(key, value)
            is ByteArray -> encode(key, value)
            else -> encode(key, GsonUtils.toJson(value))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


inline fun <reified T> MMKV.getObject(key: String): T? {
    if (StringUtils.isEmpty(key)) return null
    return try {
        val string = this.decodeString(key)
        GsonUtils.fromJson(string, T::class.java)
    } catch (e: Exception) {
        null
    }
}

inline fun <reified T> MMKV.getList(key: String): MutableList<T>? {
    if (StringUtils.isEmpty(key)) return null
    return try {
        val string = this.decodeString(key)
        // getListType builds a List<T> type from the reified class so Gson knows the element type
        // despite erasure.
        GsonUtils.fromJson<MutableList<T>>(string, GsonUtils.getListType(T::class.java))
    } catch (e: Exception) {
        return null
    }
}

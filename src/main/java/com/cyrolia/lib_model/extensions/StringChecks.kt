/*
 * Plain-function forms of the String? extensions with the same names, for callers that cannot use
 * receiver syntax; each returns exactly what its extension returns.
 */
package com.cyrolia.lib_model.extensions

// 与 StringExtensions 同名的普通函数形式，如 checkEmpty(value)、detailAppId("")

fun checkEmpty(value: String?): Boolean = value.checkEmpty()

fun checkNotEmpty(value: String?): Boolean = value.checkNotEmpty()

fun checkNullOrEmptyReturn0(value: String?): String = value.checkNullOrEmptyReturn0()

fun emptyWithDefault(value: String?, default: String?): String = value.emptyWithDefault(default)

fun detailAppId(value: String?): String = value.detailAppId()

fun detailAppType(value: String?): String = value.detailAppType()

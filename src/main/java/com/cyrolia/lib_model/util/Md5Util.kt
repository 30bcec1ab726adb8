/*
 * Hex-encodes the MD5 of the string's UTF-8 bytes.
 */
package com.cyrolia.lib_model.util

import java.security.MessageDigest

/**
 * MD5 摘要（UTF-8），返回 32 位小写十六进制
 */
object Md5Util {
    @JvmStatic
    fun getStringMD5(value: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(value.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            // Masking with 0xff stops negative bytes from printing as ffffffxx, so each byte gives
            // exactly two digits.
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}

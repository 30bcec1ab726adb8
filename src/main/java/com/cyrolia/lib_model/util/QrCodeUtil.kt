/*
 * Recognizes QR code links by a host substring and reads their qrCodeId query value; passing the
 * substring check does not mean the text will parse as a URL.
 */
package com.cyrolia.lib_model.util

import java.net.URL

object QrCodeUtil {

    /**
     * 是否为合法的二维码
     */
    fun isValidQrCode(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        if (!url.contains("qrcode-vendor.example")) {
            return false
        }
        return true
    }

    fun getQrCodeSign(url: String): String? {
        // Throws MalformedURLException for text that is not a URL, while a URL without a query
        // returns null.
        val uri = URL(url)
        val queryStr = uri.query ?: return null
        val queryList = queryStr.split("&")
        for (query in queryList) {
            if (query.contains("=")) {
                val spiltList = query.split("=")
                if (spiltList.size > 1) {
                    if (spiltList[0] == "qrCodeId") {
                        return spiltList[1]
                    }
                }
            }
        }
        return null
    }
}

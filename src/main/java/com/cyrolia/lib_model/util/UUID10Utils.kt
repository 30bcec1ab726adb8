/*
 * Returns the wlan0 MAC address as colon-separated upper-case hex, but only after the user has
 * agreed to the privacy policy. Otherwise, and on any exception, it returns a fixed fallback
 * string.
 */
package com.cyrolia.lib_model.util

import java.net.NetworkInterface
import java.util.Collections

object UUID10Utils {
    /**
     * 获取 wlan0 网卡的 MAC 地址
     */
    fun getIpAddress(): String {
        try {
            if (UserUtils.getUserAgreePrivacyPolicy()) {
                for (ni in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (ni.name == "wlan0") {
                        val macArray: ByteArray? = ni.hardwareAddress
                        // An interface with no readable hardware address returns an empty result,
                        // not the fallback.
                        if (macArray == null) {
                            return ""
                        }
                        val buf = StringBuilder()
                        for (b in macArray) {
                            // Each byte becomes two hex digits and a colon, so bytes 0x0A and 0xFF
                            // give "0A:FF:" before the trailing colon is removed.
                            buf.append(String.format("%02X:", b))
                        }
                        if (buf.isNotEmpty()) {
                            buf.deleteCharAt(buf.length - 1)
                        }
                        val mac = buf.toString()
                        return mac
                    }
                }
            }
        } catch (ex: Exception) {
        }
        return "02000000000000000"
    }
}

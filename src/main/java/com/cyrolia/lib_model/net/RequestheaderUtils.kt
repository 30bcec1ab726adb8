/*
 * Returns the user-agent used for request headers, taken from WebView defaults on API 17 and
 * later, falling back to the http.agent system property, with characters outside printable ASCII
 * escaped.
 */
package com.cyrolia.lib_model.net

import android.os.Build
import android.webkit.WebSettings

import com.cyrolia.lib_model.base.BaseApplication

object RequestheaderUtils {
    fun getUserAgent(): String {
        var userAgent: String
        if (Build.VERSION.SDK_INT >= 17)
            try {
                userAgent =
                    WebSettings.getDefaultUserAgent(BaseApplication.context()).toString()
            } catch (e: Exception) {
                userAgent = System.getProperty("http.agent").toString()
            }
        else
            userAgent = System.getProperty("http.agent").toString()
        val sb = StringBuffer()
        val length = userAgent.length
        for (i in 0 until length) {
            val c = userAgent[i]
            if (c.code > 31 && c.code < 127)
                sb.append(c)
            else
                sb.append(String.format("\\u%04x", c.code))
        }
        return sb.toString()


    }
}

/*
 * Builds a plain OkHttpClient with no added fields, headers or cache. Its logging interceptor
 * keeps the default level, which logs nothing, and its connect, read and write timeouts are each
 * 60 seconds.
 */
package com.lorlezo.lib_model.net

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class OkhttpPhone {
    var okhttpDefault: OkHttpClient

    init {
        val loggingInterceptor = HttpLoggingInterceptor()
        okhttpDefault = OkHttpClient.Builder()
                .addNetworkInterceptor(loggingInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()
    }
}

/*
 * Rewrites the cache headers of every response passing through this OkHttp interceptor.
 */
package com.cyrolia.lib_model.help

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 增加header，强制使用缓存
 */
class ResponseCacheInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request())
            .newBuilder()
            .removeHeader("Pragma")
            .removeHeader("Cache-Control")
            .addHeader("Cache-Control", CacheControl.FORCE_CACHE.toString())
            .build()
}

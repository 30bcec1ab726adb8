/*
 * Builds one OkHttpClient that adds device, version and account fields to every request before it
 * is sent. The urlInterceptor branches on the HTTP method. GET requests get extra query
 * parameters. Any other method has its form body rebuilt and is sent as POST. In both cases,
 * fields with empty values are dropped, and app_id, app_type, token and user_id are filled in when
 * they are missing or empty. When the device is offline, requests are marked only-if-cached so the
 * disk cache answers them instead of the network.
 */
package com.lorlezo.lib_model.net

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PathUtils
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.help.DataEncryptInterceptorNew
import com.cyrolia.lib_model.help.ResponseCacheInterceptor
import com.cyrolia.lib_model.net.RequestheaderUtils

import com.cyrolia.lib_model.util.UUID10Utils
import com.cyrolia.lib_model.util.UserUtils
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class OkhttpLe {
    /**
     * Assigned once in init; every call made through this client shares its interceptors, timeouts
     * and disk cache.
     */
    var okhttpDefault: OkHttpClient
    /**
     * Not used by the interceptor. Each GET collects the names of empty query parameters in its
     * own local list before those parameters are stripped.
     */
    var removeQueryNames = CopyOnWriteArrayList<String>()

    init {
        val loggingInterceptor = HttpLoggingInterceptor().apply { setLevel(HttpLoggingInterceptor.Level.HEADERS) }

        val urlInterceptor = Interceptor { chain ->
            val originalRequest = chain.request()
            val request = when (originalRequest.method()) {
                "GET" -> {
                    // The four fixed parameters are appended, not replaced, so a URL that already
                    // has one of them ends up with two values. They are added before the
                    // empty-value scan, so one that comes back empty is stripped as well.
                    val builder = originalRequest.url().newBuilder()
                            .addQueryParameter("from_device", "1")
                            .addQueryParameter("uuid", UUID10Utils.getIpAddress())
                            .addQueryParameter("is_test", "0")
                            .addQueryParameter("version", AppUtils.getAppVersionCode().toString())
                    val removeQueryNames = ArrayList<String>()
                    builder.build().let { url ->
                        for (i in url.querySize() - 1 downTo 0) {
                            if (url.queryParameterValue(i).checkEmpty()) {
                                removeQueryNames.add(url.queryParameterName(i))
                            }
                        }
                        var result = url
                        removeQueryNames.forEach {
                            result = result.newBuilder().removeAllQueryParameters(it).build()
                        }
                        // These checks read the original URL, not result. A field that was present
                        // but empty was stripped above and is re-added here with the stored value;
                        // for example, ?token= ends up with the value of UserUtils.getToken().
                        if (originalRequest.url().queryParameter("app_id").isNullOrEmpty()) {
                            result = result.newBuilder().addQueryParameter("app_id", detailAppId("")).build()
                        }
                        if (originalRequest.url().queryParameter("app_type").isNullOrEmpty()) {
                            result = result.newBuilder().addQueryParameter("app_type", detailAppType("")).build()
                        }
                        if (originalRequest.url().queryParameter("token").isNullOrEmpty()) {
                            result = result.newBuilder().addQueryParameter("token", UserUtils.getToken()).build()
                        }
                        if (originalRequest.url().queryParameter("user_id").isNullOrEmpty()) {
                            result = result.newBuilder().addQueryParameter("user_id", UserUtils.getBigUserID()).build()
                        }
                        // The user-Agent header is removed and re-added so that only the value
                        // from RequestheaderUtils is sent. Method and body are copied unchanged,
                        // and only the URL is swapped for the rebuilt one.
                        val requestBuilder = originalRequest.newBuilder()
                                .removeHeader("user-Agent")
                                .addHeader("user-Agent", RequestheaderUtils.getUserAgent())
                                .header("Content-Type", "application/json")
                                .method(originalRequest.method(), originalRequest.body())
                                .url(result)
                        // only-if-cached tells OkHttp not to use the network. If no stored
                        // response exists, OkHttp returns a 504 response rather than a connection
                        // error.
                        if (!NetworkUtils.isAvailable()) {
                            // Applied to the outgoing request so it is answered from the cache
                            requestBuilder
                                    .removeHeader("Pragma")
                                    .header("Cache-Control", "public, only-if-cached")
                        }
                        requestBuilder.build()
                    }
                }
                else -> {
                    // Every non-GET request must carry a FormBody; a body of any other type, or no
                    // body at all, makes this cast throw.
                    val body = originalRequest.body() as FormBody
                    val formBuilder = FormBody.Builder()
                    var useridHave = false
                    var tokenHave = false
                    var appidHave = false
                    var apptypeHave = false
                    // Only non-empty fields are copied, and each flag turns true only for a
                    // non-empty value. So user_id="" is dropped here and replaced below by
                    // UserUtils.getBigUserID().
                    for (i in 0 until body.size()) {
                        if (body.value(i).checkNotEmpty()) {
                            formBuilder.add(body.name(i), body.value(i))
                        }
                        if (body.name(i) == "user_id" && body.value(i).checkNotEmpty()) {
                            useridHave = true
                        }
                        if (body.name(i) == "token" && body.value(i).checkNotEmpty()) {
                            tokenHave = true
                        }
                        if (body.name(i) == "app_id" && body.value(i).checkNotEmpty()) {
                            appidHave = true
                        }
                        if (body.name(i) == "app_type" && body.value(i).checkNotEmpty()) {
                            apptypeHave = true
                        }
                    }
                    if (!useridHave) {
                        formBuilder.add("user_id", UserUtils.getBigUserID())
                    }
                    if (!tokenHave) {
                        formBuilder.add("token", UserUtils.getToken())
                    }
                    if (!appidHave) {
                        formBuilder.add("app_id", detailAppId(""))
                    }
                    if (!apptypeHave) {
                        formBuilder.add("app_type", detailAppType(""))
                    }
                    // These four are appended unconditionally, so a body that already sent
                    // version, for example, carries it twice.
                    formBuilder.add("from_device", "1")
                    formBuilder.add("is_test", "0")
                    formBuilder.add("uuid", UUID10Utils.getIpAddress())
                    formBuilder.add("version", AppUtils.getAppVersionCode().toString())
                    // Both branches post the rebuilt form, so any non-GET method leaves as POST.
                    // The offline branch adds the same only-if-cached header as the GET path.
                    if (!NetworkUtils.isAvailable()) {
                        originalRequest.newBuilder()
                                .removeHeader("user-Agent")
                                .addHeader("user-Agent", RequestheaderUtils.getUserAgent())
                                .removeHeader("Pragma")
                                .addHeader("Cache-Control", "public, only-if-cached")
                                .post(formBuilder.build())
                                .build()
                    } else {
                        originalRequest.newBuilder()
                                .removeHeader("user-Agent")
                                .addHeader("user-Agent", RequestheaderUtils.getUserAgent())
                                .post(formBuilder.build())
                                .build()
                    }
                }
            }
            chain.proceed(request)
        }
        // The cache holds 1024 * 1024 * 10 = 10,485,760 bytes under the app's internal cache
        // directory. Application interceptors run in the order added, urlInterceptor before
        // DataEncryptInterceptorNew. Network interceptors run only after the cache check, so
        // replies served from the cache skip logging and ResponseCacheInterceptor.
        okhttpDefault = OkHttpClient.Builder()
                .cache(Cache(File(PathUtils.getInternalAppCachePath() + "/okhttp/response"), 1024L * 1024 * 10))
                .addNetworkInterceptor(loggingInterceptor)
                .addInterceptor(urlInterceptor)
                .addInterceptor(DataEncryptInterceptorNew())
                .addNetworkInterceptor(ResponseCacheInterceptor())
                .retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).build()
    }
}

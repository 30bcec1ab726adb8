/*
 * Passes each request on and, for a 200 response, swaps the body for a text/plain UTF-8 copy of
 * its text; other responses come back untouched.
 */
package com.cyrolia.lib_model.help

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody

class DataEncryptInterceptorNew : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val method = request.method()
        if (method == "GET") {
            val url = request.url()
            val response = chain.proceed(request.newBuilder().url(url).build())
            return proceed(response)
        } else {
            // Non-GET requests must carry a FormBody or this cast throws, and they are resent as
            // POST whatever their original method.
            val body = (request.body() as FormBody)
            val response = chain.proceed(request.newBuilder().post(body).build())
            return proceed(response)
        }
    }

    private fun proceed(r: Response): Response {
        var result = r

        var string: String?
        if (result.code() == 200) {
            val responseBody = result.body()
            // A response body can be read only once, so it is read here and rebuilt below for
            // later readers.
            val decryptString = responseBody!!.string()
            val type = MediaType.parse("text/plain; charset=utf-8")
            val bytes = decryptString.toByteArray(Charsets.UTF_8)
            string = String(bytes, Charsets.UTF_8)
            val body = ResponseBody.create(type, string)
            result = result.newBuilder()
                .body(body)
                .build()
        }
        return result
    }
}

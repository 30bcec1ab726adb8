/*
 * Creates two Retrofit instances over one shared OkHttpClient, each using RxJava2 call adapters
 * and the same response converter.
 */
package com.cyrolia.lib_model.net

import com.cyrolia.lib_model.WebConstants
import com.cyrolia.lib_model.help.ResponseConverterFactory

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class RetrofitDefault (okHttpClient: OkHttpClient){
    var retrofitLe: Retrofit

    var retrofitWx: Retrofit

    init {

        // The WeChat base URL can be overridden through the lztz.wx.url system property; otherwise
        // the public WeChat API host is used.
        retrofitWx= Retrofit.Builder()
            .baseUrl(System.getProperty("lztz.wx.url") ?: "https://api.weixin.qq.com")
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ResponseConverterFactory.create())
            .build()

        retrofitLe= Retrofit.Builder()
            .baseUrl(WebConstants.BASE_LE_URL)
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ResponseConverterFactory.create())
            .build()

    }
}

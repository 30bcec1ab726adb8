/*
 * Builds one Retrofit instance for any base URL over the given client, with an RxJava2 call
 * adapter and the shared response converter.
 */
package com.cyrolia.lib_model.net

import com.cyrolia.lib_model.help.ResponseConverterFactory

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class RetrofitUrlDefault (okHttpClient: OkHttpClient,url:String){
    var retrofit: Retrofit
    init {
        // Retrofit's builder throws if a base URL with a path does not end in a slash.
        retrofit= Retrofit.Builder()
            .baseUrl(url)
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ResponseConverterFactory.create())
            .build()

    }
}

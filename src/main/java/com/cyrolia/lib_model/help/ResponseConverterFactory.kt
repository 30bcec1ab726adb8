/*
 * Retrofit converter factory that hands every response body, whatever its declared type, to
 * GsonResponseBodyConverter with one Gson instance.
 */
package com.cyrolia.lib_model.help

import com.google.gson.Gson
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Retrofit 的响应解析：交给 [GsonResponseBodyConverter]
 */
class ResponseConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        return GsonResponseBodyConverter<Any>(gson, type)
    }

    companion object {
        /**
         * create() is the only way to get a factory, since the constructor is private; it supplies
         * a default Gson.
         */
        @JvmStatic
        fun create(): ResponseConverterFactory = ResponseConverterFactory(Gson())
    }
}

/*
 * Builds the OkHttpClient used for uploads. One application interceptor adds device, version, user
 * and token query parameters to every request, copies any multipart body into a new form-type
 * body, and replaces the user-agent header before the request proceeds. A network logging
 * interceptor records full bodies only in debug builds, and connect, read and write timeouts are
 * each 20 seconds.
 */
package com.cyrolia.lib_model.net

import com.blankj.utilcode.util.AppUtils
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.util.SSLSocketFacltoryClient
import com.cyrolia.lib_model.util.UUID10Utils
import com.cyrolia.lib_model.util.UserUtils

import java.util.TreeMap
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * * 上传的okink
 */
class OkhttpUpload  {
    /**
     * Built once in init, so every call made through this client shares the same interceptors and
     * timeouts.
     */
    var okhttpUpload: OkHttpClient

    init {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Release builds log nothing, so bodies and the token query parameter are logged only in
        // debug builds.
        loggingInterceptor.level = if (AppUtils.isAppDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

        val addQueryParameterInterceptor = Interceptor {

            var request = it.request()
            // The user id and token are read on each request, not at construction, so a later
            // login or token change applies to requests that follow.
            var url =
                request.url().newBuilder().addQueryParameter("from_device", "1")
                    .addQueryParameter("uuid", UUID10Utils.getIpAddress()).addQueryParameter("is_test", "0")
                    .addQueryParameter("app_type",detailAppType(""))
                    .addQueryParameter("version",AppUtils.getAppVersionCode().toString())
                    .addQueryParameter("user_id", UserUtils.getBigUserID())
                    .addQueryParameter("token", UserUtils.getToken()).build()


          // Non-multipart bodies skip this block and are forwarded unchanged.
          if ( request.body() is MultipartBody){
              var modyBody= request.body() as MultipartBody;
              val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
              val parts: MutableList<MultipartBody.Part> = modyBody.parts()
              val partList: ArrayList<MultipartBody.Part> = ArrayList();
              partList.addAll(parts)
              val map = TreeMap<String,String>()
              for (item in map.entries) {
                  val part = MultipartBody.Part.createFormData("commentImg["+item+"]", "commentImg["+item+"].jpg" )
                  partList.add(part)
              }
              for (item in partList) {
                  builder.addPart(item)
              }
              modyBody = builder.build()
              request = request.newBuilder().post(modyBody).build()
          }



            // Removing before adding leaves exactly one user-agent header, taken from
            // RequestheaderUtils, whose value is escaped to printable ASCII.
            var build=request.newBuilder()
                .removeHeader("user-Agent")
                .addHeader("user-Agent",RequestheaderUtils.getUserAgent())
                .header("Content_Type","application/json")
                .method(request.method(), request.body()).url(url).build()

            it.proceed(build)

        }

        // The logging interceptor is a network interceptor, so it runs after the query parameters
        // and headers are added and logs the final request.
        okhttpUpload = OkHttpClient.Builder()
            .sslSocketFactory(SSLSocketFacltoryClient.getSSLSocketFactory())
            .hostnameVerifier(SSLSocketFacltoryClient.getHostnameVerifier())
            .addNetworkInterceptor(loggingInterceptor)
            .addInterceptor(addQueryParameterInterceptor)
            .retryOnConnectionFailure(true)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS) //设置读取超时时间
            .writeTimeout(20, TimeUnit.SECONDS) //设置写入超时时间
            .build()
    }


}

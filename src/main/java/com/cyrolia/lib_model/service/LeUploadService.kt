/*
 * Declares the image upload endpoint as a Retrofit interface.
 */
package com.cyrolia.lib_model.service

import com.cyrolia.lib_model.bean.BaseObjectDto

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 上传图片
 */
interface LeUploadService {


    /**
     * Each part becomes one section of a multipart POST, and the response carries a list of
     * strings.
     */
    @Multipart
    @POST("comment/upload_img")
    fun uploadImg(
        @Part multipartBody: List<MultipartBody.Part>
    ): Observable<BaseObjectDto<List<String>>>
}

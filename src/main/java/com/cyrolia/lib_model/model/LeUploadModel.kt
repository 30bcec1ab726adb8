/*
 * Uploads a list of image parts through the upload service and unwraps each response with
 * WebManager.flatResult, casting the result to a string list.
 */
package com.cyrolia.lib_model.model

import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.service.LeUploadService

import io.reactivex.Observable

import okhttp3.MultipartBody

class LeUploadModel (private val mService: LeUploadService) {
    fun uploadImg(multipartBody: List<MultipartBody.Part>):Observable<MutableList<String>>
            = mService.uploadImg(multipartBody).flatMap { WebManager.flatResult(it) } as Observable<MutableList<String>>
}

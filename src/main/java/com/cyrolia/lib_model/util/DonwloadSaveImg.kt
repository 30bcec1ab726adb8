/*
 * Saves images to the gallery as JPEG through MediaStore and shows a toast saying whether it
 * worked. A URL is downloaded and decoded on an io thread, and the toast is shown on the main
 * thread. A bitmap already in hand is saved on the calling thread. Every path ends in
 * saveToGallery, then showResult.
 */
package com.cyrolia.lib_model.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 保存图片到系统相册（网络图片先下载）
 */
object DonwloadSaveImg {
    private val client by lazy { OkHttpClient() }

    /** 下载网络图片并保存，返回的 Disposable 由调用方在页面销毁时释放 */
    @JvmStatic
    fun downloadImg(context: Context, url: String): Disposable {
        // The background chain captures only the application context, not the caller's activity.
        val appContext = context.applicationContext
        return Observable.fromCallable {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val bytes = response.body()?.bytes()
                // A non-2xx status, a missing body or bytes that don't decode as an image all
                // throw. The exception goes to the error callback, which shows the failure toast.
                if (!response.isSuccessful || bytes == null) throw IllegalStateException("download failed: ${response.code()}")
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    ?: throw IllegalStateException("not an image: $url")
            }
        }.map { saveToGallery(appContext, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showResult(it) }, { showResult(false) })
    }

    @JvmStatic
    fun downloadImg(context: Context, bitmap: Bitmap?) {
        // A null bitmap shows the failure toast without touching MediaStore.
        showResult(bitmap != null && saveToGallery(context.applicationContext, bitmap))
    }

    /** 截图保存 */
    @JvmStatic
    fun donwloadImg(context: Context, bitmap: Bitmap?) {
        downloadImg(context, bitmap)
    }

    private fun saveToGallery(context: Context, bitmap: Bitmap): Boolean {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        // Returns false if the insert or opening the stream fails. Otherwise it returns what
        // compress reports at quality 100. The file name comes from the current time in
        // milliseconds.
        return resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) } ?: false
    }

    private fun showResult(success: Boolean) {
        ToastUtils.showShort(if (success) "图片已保存到相册" else "图片保存失败")
    }
}

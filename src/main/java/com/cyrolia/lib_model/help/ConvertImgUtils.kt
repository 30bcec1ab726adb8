/*
 * Turns image URLs into ImgViewBean entries for the GPreviewBuilder viewer and opens that viewer.
 * Each builder reads the global visible rect of the passed view and stores it as the bean's
 * bounds, so all images in one list share that rect. toImgList and both toImgBean methods drop
 * null, empty or whitespace-only URLs, while toImgListNoBig and listToImgListNoBig keep every
 * entry. imgUrlExist and formatUploadImg are separate URL helpers.
 */
package com.cyrolia.lib_model.help

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import com.blankj.utilcode.util.StringUtils
import com.previewlibrary.GPreviewBuilder
import com.cyrolia.lib_model.bean.tiku.ImgViewBean
import java.net.HttpURLConnection
import java.net.URL

object ConvertImgUtils {
    /**
     * 转换成图片list，用于预览图片bigImg使用
     */
    fun toImgList(view: View, list: List<String>): List<ImgViewBean> {
        return mutableListOf<ImgViewBean>().apply {
            for (i in list.indices) {
                // Blank or whitespace-only entries are skipped, so the result can be shorter than
                // the input and its indices stop matching the input's; showPreviewImg corrects for
                // this.
                if (!StringUtils.isTrimEmpty(list[i])) {
                    val imgBean = ImgViewBean(list[i])
                    val rect = Rect()
                    view.getGlobalVisibleRect(rect)
                    imgBean.setBounds(rect)
                    add(imgBean)
                }
            }
        }
    }

    /**
     * 转换成图片list，用于预览图片bigImg使用
     */
    fun toImgList(view: View, imgUrl: String): List<ImgViewBean> {
        return mutableListOf<ImgViewBean>().apply {
            if (!StringUtils.isTrimEmpty(imgUrl)) {
                val imgBean = ImgViewBean(imgUrl)
                val rect = Rect()
                view.getGlobalVisibleRect(rect)
                imgBean.setBounds(rect)
                add(imgBean)
            }
        }
    }


    /**
     * Unlike toImgList, there is no blank check: an empty URL still yields one bean.
     */
    fun toImgListNoBig(view: View, imgUrl: String): List<ImgViewBean> {
        return mutableListOf<ImgViewBean>().apply {
            val imgBean = ImgViewBean(imgUrl)
            val rect = Rect()
            view.getGlobalVisibleRect(rect)
            imgBean.setBounds(rect)
            add(imgBean)
        }
    }

    /**
     * Same as toImgListNoBig for a list: one bean per entry, blanks included, in input order.
     */
    fun listToImgListNoBig(view: View, imgUrls: List<String>): List<ImgViewBean> {
        val result = mutableListOf<ImgViewBean>()
        imgUrls.forEach {
            val imgBean = ImgViewBean(it)
            val rect = Rect()
            view.getGlobalVisibleRect(rect)
            imgBean.setBounds(rect)
            result.add(imgBean)
        }
        return result
    }

    /**
     * 转换成图片bean，用于图片预览url不为空
     */
    fun toImgBean(view: View, imgUrl: String?): ImgViewBean? {
        // Returns null for a null, empty or whitespace-only URL, so callers must handle a missing
        // bean.
        return if (!StringUtils.isTrimEmpty(imgUrl)) {
            ImgViewBean(imgUrl).also {
                val rect = Rect()
                view.getGlobalVisibleRect(rect)
                it.setBounds(rect)
            }
        } else {
            null
        }
    }


    fun toImgBeanNoBig(view: View, imgUrl: String?): ImgViewBean? {
        return if (!StringUtils.isTrimEmpty(imgUrl)) {
            ImgViewBean(imgUrl!!).also {
                val rect = Rect()
                view.getGlobalVisibleRect(rect)
                it.setBounds(rect)
            }
        } else {
            null
        }
    }

    /**
     * 判断图片是否存在
     */
    fun imgUrlExist(imgUrl: String): Boolean {
        var isExist = false
        // URL parsing and openConnection sit outside the try, so a malformed URL throws to the
        // caller instead of returning false.
        val url = URL(imgUrl)
        val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.setRequestProperty("Content-type", "image/jpeg")
        try {
            // True only for status 200; any error while connecting or reading the status is
            // swallowed and leaves isExist false, and the connection is disconnected either way.
            isExist = connection.responseCode == 200
        } catch (e: Exception) {
        } finally {
            connection.disconnect()
        }
        return isExist
    }

    fun showPreviewImg(context: Context?, view: View?, list: List<String>?, index: Int = 0) {
        if (context == null || view == null || list.isNullOrEmpty()) {
            return
        }
        // Only an index past the end falls back to 0. Blank entries before it are not counted,
        // since toImgList drops them.
        val imgList = toImgList(view, list)
        // Example: for list [a, " ", b, c] with index 3, a and b are counted, so shown is 2 and
        // the viewer opens on c. For [a, " "] with index 1, shown is 1, which equals the imgList
        // size, so the start falls back to 0.
        val shown = list.filterIndexed { i, s -> i < index && !StringUtils.isTrimEmpty(s) }.size
        val showIndex = if (index >= list.size || shown >= imgList.size) {
            0
        } else {
            shown
        }
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        GPreviewBuilder.from(context as Activity)
            .setData(imgList)
            .setCurrentIndex(showIndex)
            .setType(GPreviewBuilder.IndicatorType.Dot)
            .setSingleFling(true)
            .setIsScale(true)
            .setFullscreen(false)
            .setDrag(true)
            .start()
    }

    fun showPreviewImg(context: Context?, view: View?, imgUrl: String?) {
        if (context == null || view == null || StringUtils.isEmpty(imgUrl)) {
            return
        }
        GPreviewBuilder.from(context as Activity)
            .setData(toImgList(view, imgUrl!!))
            .setCurrentIndex(0)
            .setType(GPreviewBuilder.IndicatorType.Dot)
            .setSingleFling(true)
            .setIsScale(true)
            .setFullscreen(false)
            .setDrag(true)
            .start()
    }

    fun formatUploadImg(imgUrl: String?): String? {
        var result = imgUrl
        if (imgUrl.isNullOrEmpty()) {
            result = ""
        } else {
            // Keeps the path from the first "/Uploads" onward, so "abc/Uploads/a.jpg" becomes
            // "/Uploads/a.jpg". Null or empty input gives an empty string, and a URL without
            // "/Uploads" is returned unchanged.
            if (imgUrl.contains("/Uploads")) {
                result = imgUrl.substring(imgUrl.indexOf("/Uploads"))
            }
        }
        return result
    }
}

/*
 * Shows image URLs in a full-screen previewer, opens the image picker, and rewrites image URLs.
 * Both showPreviewImg overloads build ImgViewBean lists through the private toImgList overloads,
 * which can swap each URL for its large version via getBigPic and attach the view's on-screen
 * rectangle, then hand that list to GPreviewBuilder. The selectPhotos overloads open the Matisse
 * picker only once storage permission is granted. The object keeps no state between calls.
 */
package com.cyrolia.lib_model.help

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.StringUtils
import com.cyrolia.lib_model.Constants
import com.previewlibrary.GPreviewBuilder
import com.cyrolia.lib_common.PermissionManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.WebConstants
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.bean.tiku.ImgViewBean
import com.cyrolia.lib_model.util.Util
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

object ImageShowUtils {
    /**
     * 预览图片(缩略图)
     *
     */
    fun showPreviewImg(
        context: Context?,
        view: View?,
        list: MutableList<String>?,
        index: Int = 0,
        transBig: Boolean = true,
        showCurrentOnly: Boolean = false
    ): Boolean {
        // Returns false without opening anything when there is no context, no view or nothing to
        // show; the context must also be an Activity because of the cast below.
        if (context == null || view == null || list.isNullOrEmpty()) return false
        // An index past the end falls back to the first image, e.g. index 5 with three URLs opens
        // image 0.
        val currentIndex = if (index < list.size) index else 0
        // With showCurrentOnly only the chosen URL is passed, so the previewer starts at 0;
        // otherwise the whole list is passed and it starts at currentIndex.
        GPreviewBuilder.from(context as Activity)
            .setData(
                if (showCurrentOnly) toImgList(view, list[currentIndex], transBig) else toImgList(
                    view,
                    list,
                    transBig
                )
            )//传入一个String的数组 或者 String
            .setCurrentIndex(if (showCurrentOnly) 0 else currentIndex)//当前显示第几张
            .setType(GPreviewBuilder.IndicatorType.Dot)//圆点指示器
            .setSingleFling(false)//禁用滑动边界效果
            .setIsScale(true)
            .setFullscreen(false)//全屏模式
            .setDrag(true)//启用拖拽退出
            .start()//启动

        return true
    }

    fun showPreviewImg(
        context: Context?,
        view: View?,
        imgUrl: String?,
        transBig: Boolean = true
    ) {
        // Returns silently for a missing context or view or an empty URL; past this check imgUrl
        // is non-empty, which the !! below relies on.
        if (context == null || view == null || StringUtils.isEmpty(imgUrl)) return
        GPreviewBuilder.from(context as Activity)
            .setData(toImgList(view, imgUrl!!, transBig))//传入一个String的数组 或者 String
            .setCurrentIndex(0)//当前显示第几张
            .setType(GPreviewBuilder.IndicatorType.Dot)//圆点指示器
            .setSingleFling(false)//禁用滑动边界效果
            .setIsScale(true)
            .setFullscreen(false)//全屏模式
            .setDrag(true)//启用拖拽退出
            .start()//启动
    }

    private fun toImgList(
        view: View,
        list: MutableList<String>,
        transBig: Boolean = true
    ): MutableList<ImgViewBean> {
        val tempList = mutableListOf<ImgViewBean>()
        for (i in list.indices) {
            // Blank URLs are skipped, so the result can be shorter than the input.
            if (StringUtils.isTrimEmpty(list[i])) continue
            var url = list[i]
            if (transBig) {
                url = getBigPic(url)
            }
            val imgViewBean = ImgViewBean(url)
            val rect = Rect()
            // Every bean gets the same rectangle, the given view's visible area in screen
            // coordinates.
            view.getGlobalVisibleRect(rect)
            imgViewBean.bounds = rect
            tempList.add(imgViewBean)
        }
        return tempList
    }

    /**
     * 只有一张图
     */
    private fun toImgList(
        view: View,
        imgUrl: String,
        transBig: Boolean = true
    ): MutableList<ImgViewBean> {
        val tempList = mutableListOf<ImgViewBean>()
        // A blank URL yields an empty list rather than a bean with no image.
        if (StringUtils.isTrimEmpty(imgUrl)) return tempList
        val imgViewBean = ImgViewBean(if (transBig) getBigPic(imgUrl) else imgUrl)
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        imgViewBean.bounds = rect
        tempList.add(imgViewBean)
        return tempList
    }

    /**
     * 缩略图变成大图
     * eg: xxx/abc.jpeg
     * 目的得到 xxx/abc_b.jpeg
     *
     */
    fun getBigPic(img: String): String {
        try {
            if (!StringUtils.isTrimEmpty(img)) {
                // Everything before the last dot is the stem; with no dot, lastIndexOf gives -1,
                // substring throws, and the catch below returns the input unchanged.
                val url = img.substring(0, img.lastIndexOf("."))
                // A stem already ending in _b or _B is returned as is, so calling this twice does
                // not give abc_b_b.jpeg.
                if (url.endsWith("_b") || url.endsWith("_B")) return img
                val suffix = img.substring(img.lastIndexOf("."), img.length)
                return "${url}_b$suffix"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return img
    }

    fun changeCorrectFormat(url: String?) = com.cyrolia.lib_model.extensions.changeCorrectFormat(url)

    // 目前不做处理，原样返回
    fun addImageWatermark(source: String): String {
        return source
    }


    // 目前不做处理，原样返回
    fun addImageWatermark(sourceList: MutableList<String>): MutableList<String> {
        return sourceList
    }

    /**
     * Opens the picker only after PermissionManager.storage reports the permission granted,
     * otherwise shows a dialog saying it is needed. The picker shows images only, allows camera
     * capture, stops at maxSelectCount and locks to portrait; results come back under
     * TAKE_AVATAR_PHOTOS when isAvatar is set, otherwise TAKE_PHOTOS.
     */
    fun selectPhotos(mContext: Activity, maxSelectCount: Int, isAvatar: Boolean) {
        PermissionManager.storage(mContext, {
            // Camera photos are shared through the FileProvider authority formed from the app id
            // plus .fileprovider, under an images directory; that authority must match a declared
            // provider.
            Matisse.from(mContext)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(
                    CaptureStrategy(
                        true,
                        Util.getAppKey(BaseApplication.context(), Util.APPKEYTYPE.APP_ID) + ".fileprovider",
                        "images"
                    )
                )
                .maxSelectable(maxSelectCount)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .imageEngine(GlideEngine())
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(10)
                .isSelectAvatar(isAvatar)
                .forResult(if (isAvatar) Constants.RequestCode.TAKE_AVATAR_PHOTOS else Constants.RequestCode.TAKE_PHOTOS)
        }, {
            DialogHelper.showNeedPermissionDialog2(
                mContext,
                mContext.resources.getString(R.string.permission_1)
            )

        })
    }

    /**
     * Same picker setup as the Activity overload, but built from the fragment so the result goes
     * to the fragment; mContext still drives the permission request and the refusal dialog.
     */
    fun selectPhotos(
        mContext: Activity,
        fragment: Fragment,
        maxSelectCount: Int,
        isAvatar: Boolean
    ) {
        PermissionManager.storage(mContext, {
            Matisse.from(fragment)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(
                    CaptureStrategy(
                        true,
                        Util.getAppKey(BaseApplication.context(), Util.APPKEYTYPE.APP_ID) + ".fileprovider",
                        "images"
                    )
                )
                .maxSelectable(maxSelectCount)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .imageEngine(GlideEngine())
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(10)
                .isSelectAvatar(isAvatar)
                .forResult(if (isAvatar) Constants.RequestCode.TAKE_AVATAR_PHOTOS else Constants.RequestCode.TAKE_PHOTOS)
        }, {
            DialogHelper.showNeedPermissionDialog2(
                mContext,
                mContext.resources.getString(R.string.permission_1)
            )

        })
    }

    /**
     * Returns an empty string for null or empty input and leaves any URL containing http
     * untouched; anything else is joined to BASE_LE_URL with a slash, e.g. img/a.png becomes
     * BASE_LE_URL/img/a.png.
     */
    fun appendImgUrlHttp(url: String?): String {
        return if (url.isNullOrEmpty()) "" else (if (url.contains("http")) url else WebConstants.BASE_LE_URL + "/" + url)
    }
}

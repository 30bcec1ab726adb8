/*
 * Opens the preview library's full-screen image viewer at a given index, with a dot indicator,
 * single-tap exit and drag enabled. The Activity and Fragment overloads configure the builder
 * identically. The single-image overload wraps its bean in a one-element list and delegates to the
 * Activity list version.
 */
package com.cyrolia.lib_model.util

import android.app.Activity
import androidx.fragment.app.Fragment
import com.previewlibrary.GPreviewBuilder
import com.cyrolia.lib_model.bean.tiku.ImgViewBean

object GPreviewBuilderUtils {

    /**
     * 点点形式进行显示
     */
    fun showDotImgView(mContext: Activity, list: List<ImgViewBean>, position: Int) {

        GPreviewBuilder.from(mContext)
            .setData(list)
            .setCurrentIndex(position)
            .setType(GPreviewBuilder.IndicatorType.Dot)//指示器样式
            .setSingleFling(true)//是否在黑屏区域点击返回
            .setDrag(true) //是否禁止滑动返回
            .start()//启动

    }

    /**
     * 点点形式进行显示
     */
    fun showDotImgView(mContext: Fragment, list: List<ImgViewBean>, position: Int) {

        GPreviewBuilder.from(mContext)
            .setData(list)
            .setCurrentIndex(position)
            .setType(GPreviewBuilder.IndicatorType.Dot)//指示器样式
            .setSingleFling(true)//是否在黑屏区域点击返回
            .setDrag(true) //是否禁止滑动返回
            .start()//启动

    }

    /**
     * 点点形式进行显示[imgBean] 仅参此
     */
    fun showDotImgView(mContext: Activity, imgBean: ImgViewBean, position: Int) {

        // The position is passed on unchanged, so with this one-element list only 0 addresses the
        // image.
        showDotImgView(mContext, arrayListOf(imgBean), position)


    }

    /**
     * 数字形式显示，当前为空操作
     */
    fun showNumImgView(mContext: Activity, list: List<ImgViewBean>, position: Int) {
    }


    /**
     * 数字形式显示，当前为空操作
     */
    fun showNumImgView(mContext: Fragment, list: List<ImgViewBean>, position: Int) {
    }
}

/*
 * Loads banner images on the question-bank home page with Glide, stretching each image to fill its
 * view. It dims the image to half opacity in night mode and restores full opacity otherwise.
 * Exceptions are caught and printed.
 */
package com.cyrolia.lib_model.help

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.cyrolia.lib_model.util.NightModeUtil
import com.youth.banner.loader.ImageLoader

/**
 * 题库首页 轮播图
 */
class TiKuHomeBannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        try {
            imageView?.scaleType = ImageView.ScaleType.FIT_XY
            imageView?.run {
                Glide.with(this).load(path)
                    .apply(GlideHelp.homeRightAdOptions())
                    .into(this)
                if(NightModeUtil.isNightMode()){
                    this.alpha = 0.5f
                }else{
                    this.alpha = 1f
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}

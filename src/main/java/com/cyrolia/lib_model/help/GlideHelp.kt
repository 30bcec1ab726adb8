/*
 * Builds Glide RequestOptions presets that callers pass to a load request. Each preset pairs
 * placeholder and error drawables with some mix of scale transform, Priority.HIGH, cache rules, a
 * signature or rounded corners. Nearly every preset lives in a nullable private field. Its getter
 * builds it on the first call and returns that same instance on every later call. getGifOption and
 * defaultOptionsFit instead build a new RequestOptions on every call. The getters share no state
 * with each other, so they can be called in any order.
 */
package com.cyrolia.lib_model.help

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.cyrolia.lib_common.R

/**
 * @Description: Glide的相关使用配置
 *
 * 使用：.apply(GlideHelp.defaultOptions())
 */
object GlideHelp {

    /**
     * 默认展位图设置
     */
    private var defaultOptions: RequestOptions? = null

    /**
     * 默认展位图设置
     */
    private var appLabelOptions: RequestOptions? = null

    /**
     * 默认展位图设置
     */
    private var defaultFixOptions: RequestOptions? = null

    /**
     * 默认音频播放图
     */
    private var defaultAuidoPlayOptions: RequestOptions? = null

    /**
     * 视频展位
     */
    private var videoOptions: RequestOptions? = null

    /**
     * 充值的fitCenter设置
     */
    private var fitCenterOptions: RequestOptions? = null

    /**
     * 适应中心
     */
    private var fitCenterOptionsWithoutPlace: RequestOptions? = null

    /**
     * 无缓存默认展位图设置
     */
    private var defaultNoCacheOptions: RequestOptions? = null

    /**
     * 圆角15的设置
     */
    private var roundedCorners15Options: RequestOptions? = null

    /**
     * 圆角
     */
    private var roundedCornersOptions: RequestOptions? = null

    /**
     * splash
     */
    private var splashOptions: RequestOptions? = null

    /**
     * 题库首页banner图设置
     */
    private var tikuBannerOptions: RequestOptions? = null

    /**
     * 头像
     */
    private var userIconOptions: RequestOptions? = null

    /**
     * 接口返回的标识
     */
    private var shopLabelOptions: RequestOptions? = null

    /**
     * 接口返回的展位-问答
     */
    private var answerOptions: RequestOptions? = null

    /**
     * Holds the preset built by appHomeAdNoCacheOptions(): the launcher icon as placeholder and
     * error image at high priority, with Glide's default cache rules.
     */
    private var appHomeAdNoCacheOptions: RequestOptions? = null

    /**
     * 用于案例展示列表
     */
    private var caseVideoDefault: RequestOptions? = null

    /**
     * 首页底部问圈的第一列
     */
    private var circleListOneImgOptions: RequestOptions? = null

    /**
     * 首页右下角广告
     */
    private var homeRightAdOptions: RequestOptions? = null

    /**
     * gif展位图设置
     */
    fun getGifOption() = RequestOptions()
        .placeholder(R.drawable.ico_default_img)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

    /**
     * 默认展位图
     */
    fun appLabelOptions(): RequestOptions {
        if (appLabelOptions == null) {
            appLabelOptions = RequestOptions()
                .placeholder(R.mipmap.icon_launcher)
                .error(R.mipmap.icon_launcher)
                .centerCrop()
        }
        // Glide's RequestOptions setters change the object they are called on, so chaining more
        // options onto this returned instance alters the preset for every later caller of this
        // getter.
        return appLabelOptions!!
    }

    /**
     * 首页底部问圈的第一列
     */
    fun circleListOneImgOptions(): RequestOptions {
        if (circleListOneImgOptions == null) {
            // skipMemoryCache keeps these images out of the memory cache, while
            // DiskCacheStrategy.ALL stores both the source data and the transformed result on
            // disk; centerInside shrinks an oversized image to fit but never enlarges a smaller
            // one.
            circleListOneImgOptions = RequestOptions()
                .placeholder(R.drawable.ico_default_img)
                .error(R.drawable.ico_default_img)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerInside()
        }
        return circleListOneImgOptions!!
    }

    /**
     * 接口返回的标识
     */
    fun shopLabelOptions(): RequestOptions {
        if (shopLabelOptions == null) {
            shopLabelOptions = RequestOptions()
                .placeholder(R.drawable.shop_service_icon)
                .error(R.drawable.shop_service_icon)
                .centerCrop()
        }
        return shopLabelOptions!!
    }

    /**
     * 接口返回的展位-问答
     */
    fun answerOptions(): RequestOptions {
        // No transform or priority is set, so Glide's defaults decide scaling and queue order.
        if (answerOptions == null) {
            answerOptions = RequestOptions()
                .placeholder(R.drawable.question_img_default)
                .error(R.drawable.question_img_default)
        }
        return answerOptions!!
    }

    /**
     * 用于案例展示列表
     */
    fun caseVideoDefault(): RequestOptions {
        if (caseVideoDefault == null) {
            caseVideoDefault = RequestOptions()
                .placeholder(R.drawable.placeholder_image)
                .error(R.drawable.placeholder_image)
        }
        return caseVideoDefault!!
    }

    /**
     * 默认展位图
     */
    fun defaultOptions(): RequestOptions {
        if (defaultOptions == null) {
            // Priority.HIGH lets this load run ahead of normal-priority requests; centerCrop fills
            // the target bounds and trims whatever overflows.
            defaultOptions = RequestOptions()
                .placeholder(R.drawable.ico_default_img)
                .error(R.drawable.ico_default_img)
                .priority(Priority.HIGH)
                .centerCrop()
        }
        return defaultOptions!!
    }

    /**
     * 使用占位图
     */
    fun defaultFixOptions(): RequestOptions {
        // Same drawables as defaultOptions() but without priority or crop, leaving both to Glide's
        // defaults.
        if (defaultFixOptions == null) {
            defaultFixOptions = RequestOptions()
                .placeholder(R.drawable.ico_default_img)
                .error(R.drawable.ico_default_img)
        }
        return defaultFixOptions!!
    }

    /**
     * 默认展位图
     */
    fun defaultOptionsFit(): RequestOptions {
        // Matches fitCenterOptions() setting for setting, but builds a new instance on every call,
        // so a caller can chain further options onto it without changing a shared preset.
        return RequestOptions()
            .placeholder(R.drawable.ico_default_img)
            .error(R.drawable.ico_default_img)
            .priority(Priority.HIGH)
            .fitCenter()
    }

    /**
     * 默认音频播放图
     */
    fun defaultAuidoPlayOptions(): RequestOptions {
        if (defaultAuidoPlayOptions == null) {
            defaultAuidoPlayOptions = RequestOptions()
                .placeholder(R.drawable.icon_audio_pic_details)
                .error(R.drawable.icon_audio_pic_details)
                .priority(Priority.HIGH)
                .centerCrop()
        }
        return defaultAuidoPlayOptions!!
    }

    /**
     * 视频封面默认
     */
    fun videoOptions(): RequestOptions {
        if (videoOptions == null) {
            videoOptions = RequestOptions()
                .placeholder(R.drawable.ico_default_img)
                .error(R.drawable.ico_default_img)
                .priority(Priority.HIGH)
        }
        return videoOptions!!
    }

    /**
     * 充值的fitCenter设置
     */
    fun fitCenterOptions(): RequestOptions {
        if (fitCenterOptions == null) {
            // fitCenter scales the image to fit inside the target while keeping its aspect ratio,
            // so part of the view may stay empty.
            fitCenterOptions = RequestOptions()
                .placeholder(R.drawable.ico_default_img)
                .error(R.drawable.ico_default_img)
                .priority(Priority.HIGH)
                .fitCenter()
        }
        return fitCenterOptions!!
    }

    /**
     * 无占位图的fitCenter设置
     */
    fun fitCenterOptionsWithoutPlace(): RequestOptions {
        // With no placeholder or error drawable, the view is left empty while loading and after a
        // failed load.
        if (fitCenterOptionsWithoutPlace == null) {
            fitCenterOptionsWithoutPlace = RequestOptions()
                .priority(Priority.HIGH)
                .fitCenter()
        }
        return fitCenterOptionsWithoutPlace!!
    }

    /**
     * 无缓存默认展位图
     */
    fun defaultNoCacheOptions(): RequestOptions {
        if (defaultNoCacheOptions == null) {
            // Disk caching is off and skipMemoryCache is on, so every load fetches from the source
            // instead of reusing a cached copy.
            defaultNoCacheOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.ico_default_img)
                .error(R.drawable.ico_default_img)
                .priority(Priority.HIGH)
                .centerCrop()
        }
        return defaultNoCacheOptions!!
    }

    /**
     * 圆角15的设置
     */
    fun roundedCorners15Options(): RequestOptions {
        // RoundedCorners takes its radius in pixels, so 15 is 15 px on every screen density;
        // bitmapTransform sets this as the only transformation.
        if (roundedCorners15Options == null) {
            // 圆角处理
            roundedCorners15Options = RequestOptions.bitmapTransform(RoundedCorners(15))
                .placeholder(R.drawable.ico_default_img)
                .error(R.drawable.ico_default_img)
                .priority(Priority.HIGH)
        }
        return roundedCorners15Options!!
    }

    /**
     * 圆角
     */
    fun roundedCornersOptions(): RequestOptions {
        if (roundedCornersOptions == null) {
            // Same placeholder, error image and priority as videoOptions(), kept in its own field.
            roundedCornersOptions = RequestOptions()
                .placeholder(R.drawable.ico_default_img)
                .error(R.drawable.ico_default_img)
                .priority(Priority.HIGH)

        }
        return roundedCornersOptions!!
    }

    /**
     * splash
     */
    fun splashOptions(): RequestOptions {
        // The ObjectKey signature becomes part of Glide's cache key; the timestamp is read once,
        // on the first call, so every later splash load reuses that key for the life of the
        // process.
        if (splashOptions == null) {
            // 签名处理
            splashOptions = RequestOptions()
                .signature(ObjectKey(System.currentTimeMillis()))
        }
        return splashOptions!!
    }

    /**
     * 题库首页banner图设置
     */
    fun tikuBannerOptions(): RequestOptions {
        if (tikuBannerOptions == null) {
            // Uses the banner_tiku_home_placeholder_ drawable for both placeholder and error at
            // high priority, without a scale transform.
            tikuBannerOptions = RequestOptions()
                .placeholder(R.drawable.banner_tiku_home_placeholder_)
                .error(R.drawable.banner_tiku_home_placeholder_)
                .priority(Priority.HIGH)
        }
        return tikuBannerOptions!!
    }

    /**
     * 头像
     */
    fun userIconOptions(): RequestOptions {
        if (userIconOptions == null) {
            // Same drawable for placeholder and error, cropped to fill the target bounds.
            userIconOptions = RequestOptions()
                .placeholder(R.drawable.icon_nick_edit_head)
                .error(R.drawable.icon_nick_edit_head)
                .centerCrop()
        }
        return userIconOptions!!
    }

    /**
     * 首页广告
     */
    fun appHomeAdNoCacheOptions(): RequestOptions {
        if (appHomeAdNoCacheOptions == null) {
            appHomeAdNoCacheOptions = RequestOptions()
                .placeholder(R.mipmap.icon_launcher)
                .error(R.mipmap.icon_launcher)
                .priority(Priority.HIGH)
        }
        return appHomeAdNoCacheOptions!!
    }

    /**
     * 首页右下角广告
     */
    fun homeRightAdOptions(): RequestOptions {
        if (homeRightAdOptions == null) {
            // SizeUtils.dp2px turns 6 dp into pixels for the current density, e.g. 6 × 3.0 + 0.5
            // truncated to 18 px; only an error drawable is set, so nothing shows while loading.
            homeRightAdOptions = RequestOptions.bitmapTransform(
                RoundedCorners(
                    SizeUtils.dp2px(6f)
                )
            )
                .error(R.mipmap.icon_launcher)
        }
        return homeRightAdOptions!!
    }
}

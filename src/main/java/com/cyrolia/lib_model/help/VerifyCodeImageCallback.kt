/*
 * Stores the code from each new VerifyCodeBean in a shared ref and loads its captcha image into
 * the dialog's image view.
 */
package com.cyrolia.lib_model.help

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.login.VerifyCodeBean
import kotlin.jvm.internal.Ref

/**
 * 验证码图片加载回调
 */
private class VerifyCodeImageCallback(private val currentCode: Ref.ObjectRef<String>, private val thisApply: View) :
    (VerifyCodeBean) -> Unit {
    /**
     * Memory and disk caching are both off, so each new captcha is fetched again rather than shown
     * from a cached copy of the same URL.
     */
    override fun invoke(it: VerifyCodeBean) {
        currentCode.element = it.code
        // 加载图片
        Glide.with(thisApply).load(it.captcha).apply(
            RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
        )
            .into(thisApply.findViewById<ImageView>(R.id.dialog_verify_img))
    }
}

/*
 * Shows an image whose URL comes from the hosting activity's intent extra "url". Glide loads it as
 * a bitmap into function_introduction_img. Images no taller than the app screen are set directly.
 * Taller ones go to setBitmapToImg, which re-encodes the bitmap, decodes horizontal strips and
 * paints them in order onto one full-size bitmap before showing it. The presenter is created when
 * the fragment is constructed and is handed to the base class through getPresenter.
 */
package com.cyrolia.module_my.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.widget.ImageView


import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.module_my.R
import com.cyrolia.module_my.contract.FunctionIntroductionContract
import com.cyrolia.module_my.presenter.FunctionIntroductionPresenter

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

class FunctionIntroductionFragment : BasePresenterFragment<String?, FunctionIntroductionContract.View, FunctionIntroductionContract.Presenter>(),
    FunctionIntroductionContract.View {
    var mPresenter: FunctionIntroductionPresenter = FunctionIntroductionPresenter()
    override fun getPresenter(): IPresenter<FunctionIntroductionContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_function_introduction
    }

    override fun initView() {
        // The URL must be read here before Glide starts loading, because the load below uses
        // img_url.
        this.img_url = mActivity.getIntent().getStringExtra("url")
        Glide.with(mActivity).asBitmap().load(this.img_url).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // For example, a 5000px-tall image on a 2000px screen takes the strip path, while
                // a 1800px one is shown as is.
                if (resource.height <= ScreenUtils.getAppScreenHeight()) {
                    view!!.findViewById<ImageView>(R.id.function_introduction_img)
                        .setImageBitmap(resource)
                } else {
                    setBitmapToImg(resource)
                }
            }
        })
    }

    // Decodes a tall image in 3000px strips and redraws them onto a single bitmap
    private fun setBitmapToImg(resource: Bitmap) {
        try {
            val bos = ByteArrayOutputStream()
            // BitmapRegionDecoder reads encoded image data, not a Bitmap, so the image is turned
            // into lossless PNG bytes first.
            resource.compress(Bitmap.CompressFormat.PNG, 100, bos)
            val inputStream: InputStream = ByteArrayInputStream(bos.toByteArray())
            val bit_rect = Rect()
            val limitHeight: Int = 3000
            val decoder = BitmapRegionDecoder.newInstance(inputStream, true)
            val width = decoder.width
            val height = decoder.height
            val options = BitmapFactory.Options()
            // For a height of 7500, cutTime is 2 and remainHeight is 1500, so the strips span
            // 0–3000, 3000–6000 and 6000–7500.
            val cutTime = height / limitHeight
            val remainHeight = height % limitHeight
            val bitmaps = ArrayList<Bitmap?>()
            // A height under 3000 that is still taller than the screen gives cutTime 0, so the
            // original bitmap becomes the only strip.
            if (cutTime == 0) {
                bitmaps.add(resource)
            } else {
                for (i in 0 until cutTime) {
                    bit_rect[0, limitHeight * i, width] = limitHeight * (i + 1)
                    val bitmap = decoder.decodeRegion(bit_rect, options)
                    bitmaps.add(bitmap)
                }
                if (remainHeight > 0) {
                    bit_rect[0, limitHeight * cutTime, width] = height
                    val bitmap = decoder.decodeRegion(bit_rect, options)
                    bitmaps.add(bitmap)
                }
            }
            val retBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(retBitmap)
            val paint = Paint()
            var startLeft = 0f
            for (bitmap in bitmaps) {
                canvas.drawBitmap(bitmap!!, 0f, startLeft, paint)
                // Each strip is drawn at the sum of the earlier strip heights, so the strips stack
                // with no gaps.
                startLeft += bitmap.height.toFloat()
                // Only decoded strips are recycled; the original resource is left untouched.
                if (bitmap !== resource) {
                    bitmap.recycle()
                }
            }
            decoder.recycle()
            view!!.findViewById<ImageView>(R.id.function_introduction_img)
                .setImageBitmap(retBitmap)
        } catch (e: IOException) {
            // If decoding fails, the trace is printed and the image view is not set.
            e.printStackTrace()
        }
    }

    /**
     * Stays empty until initView assigns it.
     */
    private var img_url: String = ""
}

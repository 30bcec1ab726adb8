/*
 * A container that inflates a main image and a label image into itself and applies any
 * `android:scaleType` given in XML to the main image. The attribute is read into an index, the
 * views are inflated, and the matching scale type is then applied. `load` and `setLabel` fill the
 * two images from URLs through shared image-loading extensions.
 */
package com.cyrolia.module_tiku_online.widget.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.cyrolia.lib_model.extensions.loadGifOrOther
import com.cyrolia.lib_model.extensions.loadGifOrOtherNoAnimate
import com.cyrolia.module_tiku_online.R

class AdImageContainer : RelativeLayout {

    lateinit var iv_image: ImageView
    lateinit var iv_label: ImageView
    var mContext: Context? = null
    /**
     * -1 means no attribute was read; any other value is an index into SCALE_TYPES.
     */
    var scaleType: Int = -1
    /**
     * The order matches the framework's `android:scaleType` enum values, matrix=0 through
     * centerInside=7, so the attribute integer indexes this array directly.
     */
    private val SCALE_TYPES = arrayOf(ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE)

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        // With a null context the attributes are skipped and scaleType stays -1, but the views are
        // still inflated.
        if (context != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.AdImageContainer, defStyleAttr, 0);
            scaleType = array.getInt(R.styleable.AdImageContainer_android_scaleType, -1)
            array.recycle();
        }
        // This must come before `setScaleType`, because `iv_image` is lateinit and is only
        // assigned here.
        initView()
        if (scaleType != -1) {
            // For example, `android:scaleType="centerCrop"` reads as 6 and selects CENTER_CROP.
            setScaleType(SCALE_TYPES[scaleType]);
        }
    }


    private fun initView() {
        val view: View = View.inflate(mContext, R.layout.layout_tiku_ad_img_container, null)
        iv_image = view.findViewById(R.id.iv_image)
        iv_label = view.findViewById(R.id.iv_label)
        addView(view)
    }

    private fun setScaleType(scaleType: ImageView.ScaleType) {
        iv_image.scaleType = scaleType
        // For FIT_XY the image view is also made to fill the container, so the stretched image
        // covers all of it.
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            iv_image.layoutParams = params
        }
    }

    fun load(url: String) {
        iv_image.loadGifOrOtherNoAnimate(url)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setLabel(url: String) {
        // The label is made visible before loading, and nothing in this class hides it again.
        iv_label.visibility = View.VISIBLE
        iv_label.loadGifOrOther(url)
    }

}

/*
 * Shows a popup with a sheet's title, description, author, optional update time and cover image,
 * on a background drawable passed through BlurTransformation. The init block inflates the layout,
 * fills the text from the bean, and starts two asynchronous Glide loads: one into the root
 * layout's background, one into the rounded image. A tap on the root dismisses the popup.
 * resetLayoutParams is a separate rescaling step through MyScreenUtils; it reads the view fields
 * set in init, so it can only run after construction.
 */
package com.cyrolia.lib_model.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.makeramen.roundedimageview.RoundedImageView
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.tiku.SheetInfoNewBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.MyScreenUtils
import com.cyrolia.lib_model.util.TimeUtil
import com.cyrolia.lib_model.widget.BlurTransformation

class SheetDescDialog(private val mContext: Context, private val sheetMoreBean: SheetInfoNewBean) :
    PopupWindow(mContext) {

    private var titleTextView: TextView? = null
    private var descTextView: TextView? = null
    private var writerTextview: TextView? = null
    private var imgLayout: LinearLayout? = null
    private var logoIcon: ImageView? = null
    private var updateIcon: ImageView? = null
    private var logoLayout: RelativeLayout? = null
    private var updateTimeTextView: TextView? = null
    private var img: RoundedImageView? = null
    private var rootView: LinearLayout? = null

    init {
        // The root argument is a fresh LinearLayout and attaching is implied, so inflate returns
        // that wrapper with the layout inside it, and the wrapper becomes the content view.
        val view = LayoutInflater.from(mContext).inflate(R.layout.fragment_tiku_sheet_detail_des, LinearLayout(mContext))
        titleTextView = view.findViewById(R.id.tv_title)
        titleTextView?.text = sheetMoreBean.sheet_title
        descTextView = view.findViewById(R.id.tv_des)
        descTextView?.text = sheetMoreBean.desc
        writerTextview = view.findViewById(R.id.tv_writer)
        writerTextview?.text = "题单作者：${sheetMoreBean.nickname}"
        imgLayout = view.findViewById(R.id.image_layout)
        logoIcon = view.findViewById(R.id.logo_icon)
        logoLayout = view.findViewById(R.id.logo_layout)

        // The update-time view is only looked up when utime is non-null and non-empty; otherwise
        // the field stays null, and resetLayoutParams checks for that. toLong throws
        // NumberFormatException if utime is not a plain integer string.
        sheetMoreBean.utime?.let {
            if (it.isNotEmpty()) {
                updateTimeTextView = view.findViewById(R.id.update_time_tv)
                updateTimeTextView?.text = "更新时间: " + TimeUtil.getStringByLongDate(it.toLong())
            }
        }
        rootView = view.findViewById(R.id.ll_bg)
        updateIcon = view.findViewById(R.id.updateIcon)
        // Blurred background image applied to the root layout
        val bitmapTarget: SimpleTarget<Drawable?> = object : SimpleTarget<Drawable?>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                rootView?.background = resource
            }
        }
        val options = RequestOptions.bitmapTransform(BlurTransformation(mContext))
        Glide.with(mContext)
            .load(R.drawable.sheet_bg_img)
            .apply(options)
            .into(bitmapTarget)

        img = view.findViewById(R.id.iv_pic)
        // Both branches apply GlideHelp.defaultOptions, so an empty or null URL still goes through
        // Glide with the same options. img!! throws if the layout has no iv_pic.
        if (sheetMoreBean.img_url.isNullOrEmpty()) {
            Glide.with(mContext).load("").apply(GlideHelp.defaultOptions()).into(img!!)
        } else {
            Glide.with(mContext).load(sheetMoreBean.img_url)
                    .apply(GlideHelp.defaultOptions()).into(img!!)
        }

        // The handler sits on ll_bg, so a tap anywhere on that layout closes the popup.
        rootView?.clickWithTrigger {
            dismiss()
        }
        // With clipping disabled, PopupWindow lets the window extend past the screen edges.
        setBackgroundDrawable(null)
        isClippingEnabled = false
        contentView = view
    }

    fun resetLayoutParams() {
        // These casts throw when a view is missing or its parent is not the layout type named,
        // because a null receiver makes the cast target null.
        var params: LinearLayout.LayoutParams = img?.layoutParams as LinearLayout.LayoutParams
        params.apply {
            // The same converter gives heights, margins, icon sizes and the corner radius, so all
            // of them scale by the same rule.
            height = MyScreenUtils.getConvertHeight(158f)
            topMargin = MyScreenUtils.getConvertHeight(130f)
        }
        img?.layoutParams = params
        img?.setCornerRadius(MyScreenUtils.getConvertHeight(6f).toFloat())

        params = titleTextView?.layoutParams as LinearLayout.LayoutParams
        params.apply {
            topMargin = MyScreenUtils.getConvertHeight(35f)
            marginEnd = MyScreenUtils.getConvertHeight(15f)
            marginStart = MyScreenUtils.getConvertHeight(15f)
        }
        titleTextView?.layoutParams = params
        titleTextView?.textSize = MyScreenUtils.getConvertFontSize(19).toFloat()

        var rlParams: RelativeLayout.LayoutParams
        if (updateTimeTextView != null) {
            // marginStart is written twice. The second write, 18, replaces the 15 from the first,
            // so the final margins are start 18 and end 15.
            rlParams = updateTimeTextView?.layoutParams as RelativeLayout.LayoutParams
            rlParams.marginStart = MyScreenUtils.getConvertHeight(15f)
            rlParams.marginEnd = MyScreenUtils.getConvertHeight(15f)
            updateTimeTextView?.layoutParams = rlParams

            rlParams = updateTimeTextView?.layoutParams as RelativeLayout.LayoutParams
            rlParams.marginStart = MyScreenUtils.getConvertHeight(18f)
            updateTimeTextView?.layoutParams = rlParams
            updateTimeTextView?.textSize = MyScreenUtils.getConvertFontSize(13).toFloat()
        }

        params = logoLayout?.layoutParams as LinearLayout.LayoutParams
        params.topMargin = MyScreenUtils.getConvertHeight(14f)
        logoLayout?.layoutParams = params

        // The logo icon is sized 12 by 12 through the converter, the same as updateIcon below.
        rlParams = logoIcon?.layoutParams as RelativeLayout.LayoutParams
        rlParams.width = MyScreenUtils.getConvertHeight(12f)
        rlParams.height = MyScreenUtils.getConvertHeight(12f)
        logoIcon?.layoutParams = rlParams

        // The writer text uses the same start margin (18) and font size (13) as the update-time
        // text in the same RelativeLayout rows.
        rlParams = writerTextview?.layoutParams as RelativeLayout.LayoutParams
        rlParams.marginStart = MyScreenUtils.getConvertHeight(18f)
        writerTextview?.layoutParams = rlParams
        writerTextview?.textSize = MyScreenUtils.getConvertFontSize(13).toFloat()

        // The description gets wider side margins (30) than the title (15).
        params = descTextView?.layoutParams as LinearLayout.LayoutParams
        params.apply {
            marginStart = MyScreenUtils.getConvertHeight(30f)
            marginEnd = MyScreenUtils.getConvertHeight(30f)
            topMargin = MyScreenUtils.getConvertHeight(22f)
        }
        descTextView?.layoutParams = params
        descTextView?.textSize = MyScreenUtils.getConvertFontSize(13).toFloat()

        rlParams = updateIcon?.layoutParams as RelativeLayout.LayoutParams
        rlParams.width = MyScreenUtils.getConvertHeight(12f)
        rlParams.height = MyScreenUtils.getConvertHeight(12f)
        updateIcon?.layoutParams = rlParams

    }
}

/*
 * Shows a home-screen advertisement image in a centred dialog that a touch outside cannot close.
 * Tapping the image hands the ad link and type to ADJumpUtils.jumpActivityNew and then closes the
 * dialog. resetDialog sizes the window from 300 by 460 design values and the image from 300 by 400
 * design values.
 */
package com.cyrolia.lib_model.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.ADJumpUtils
import com.cyrolia.lib_model.util.MyScreenUtils.getConvertHeight
import com.cyrolia.lib_model.util.MyScreenUtils.getConvertWidthByHeight

/**
 * 首页弹窗广告：点击图片按广告链接跳转并关闭，点关闭按钮直接关闭。
 * 尺寸按 300 x 400 设计稿，在 show 之后调用 resetDialog 生效。
 */
class HomeADDialog(
    context: Context,
    private val imgUrl: String,
    private val andUrl: String,
    private val type: String
) : AlertDialog(context, R.style.WXServiceDialog) {

    /**
     * Kept from onCreate so resetDialog can resize the image later.
     */
    private var ivAd: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_home_ad, null)
        setContentView(view)
        setCanceledOnTouchOutside(false)
        ivAd = view.findViewById(R.id.iv_ad)
        Glide.with(context).load(imgUrl).apply(GlideHelp.appHomeAdNoCacheOptions()).into(ivAd!!)
        ivAd?.clickWithTrigger {
            // When the link is empty, the tap only closes the dialog.
            if (andUrl.isNotEmpty()) ADJumpUtils.jumpActivityNew(andUrl, type, context)
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_close).clickWithTrigger { dismiss() }
    }

    override fun show() {
        super.show()
        window?.setGravity(Gravity.CENTER)
    }

    /** show 之后调用：按屏幕换算弹窗和图片大小 */
    fun resetDialog() {
        window?.setLayout(getConvertWidthByHeight(300f, 460f), getConvertHeight(460f))
        // If resetDialog runs before onCreate, ivAd is null and nothing is resized.
        ivAd?.layoutParams?.let {
            it.width = getConvertWidthByHeight(300f, 400f)
            it.height = getConvertHeight(400f)
            // Assigning the params back makes the view lay itself out again; changing the fields
            // alone would not.
            ivAd?.layoutParams = it
        }
    }
}

/*
 * Asks the user to follow an official account by showing its QR code in a centred dialog that a
 * touch outside cannot close. onCreate loads the code image and wires both buttons. The caller
 * reacts to the follow button through the lambda given to setOnClickListener, which runs just
 * before the dialog closes.
 */
package com.cyrolia.lib_model.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.MyScreenUtils.getConvertHeight
import com.cyrolia.lib_model.util.MyScreenUtils.getConvertWidthByHeight

/**
 * 关注公众号解锁：显示公众号二维码图片，"去微信关注"按钮回调 setOnClickListener 设置的监听后关闭。
 * 尺寸按 280 x 400 设计稿，在 show 之后调用 resetLayoutParams 生效。
 */
class OfficialAccountDialog(context: Context?, private val qrImgUrl: String?) :
    AlertDialog(context, R.style.WXServiceDialog) {

    /**
     * Null until setOnClickListener is called; the follow button then only closes the dialog.
     */
    private var mListener: (() -> Unit)? = null
    /**
     * Kept from onCreate so resetLayoutParams can resize the code image.
     */
    private var ivQrCode: RoundedImageView? = null

    fun setOnClickListener(listener: () -> Unit) {
        mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_official_account, null)
        setContentView(view)
        setCanceledOnTouchOutside(false)
        ivQrCode = view.findViewById(R.id.riv_qr_code)
        Glide.with(context).load(qrImgUrl).apply(GlideHelp.defaultOptions()).into(ivQrCode!!)
        view.findViewById<TextView>(R.id.tv_close).clickWithTrigger { dismiss() }
        // The listener runs before dismiss, so it acts while the dialog is still showing.
        view.findViewById<TextView>(R.id.tv_go_wx).clickWithTrigger {
            mListener?.invoke()
            dismiss()
        }
    }

    override fun show() {
        super.show()
        window?.setGravity(Gravity.CENTER)
    }

    /** show 之后调用：按屏幕换算弹窗和二维码大小 */
    fun resetLayoutParams() {
        window?.setLayout(getConvertWidthByHeight(280f, 400f), getConvertHeight(400f))
        ivQrCode?.layoutParams?.let {
            // Both sides come from getConvertHeight(200f), so the code image stays square whatever
            // width the window gets.
            it.width = getConvertHeight(200f)
            it.height = getConvertHeight(200f)
            ivQrCode?.layoutParams = it
        }
    }
}

/*
 * Shows a centred tips popup before a mock exam starts, sized to 80% of the screen width and 60%
 * of its height. For example, a 1080-pixel-wide screen gives an 864-pixel width. The tip text
 * comes from the constructor, and each "&" becomes a line break. Closing only dismisses the
 * dialog, while the start button notifies mTipsListener first and then dismisses.
 */
package com.cyrolia.lib_model.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.jakewharton.rxbinding2.view.RxView
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.extensions.applyClickScale
import com.cyrolia.lib_model.util.NightModeUtil
import java.util.concurrent.TimeUnit

/**
 * 描述：模考入口提示弹窗
 */
class MokaoEnterTipsDialog(private var mContext: Context, private var content: String?) :
    AlertDialog(mContext, R.style.WXServiceDialog) {
    private lateinit var tv_tips: TextView
    private lateinit var tv_start: TextView
    private lateinit var iv_close: ImageView
    private val mLayoutinflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Callback for the start button; if it is null, the tap only dismisses the dialog.
     */
    var mTipsListener: TipsListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var view =
            mLayoutinflater.inflate(R.layout.dialog_mokao_enter_tips, null)
        setContentView(view)
        val window = window
        // All view binding and click setup happens inside this check, so without a window the
        // lateinit views stay unset.
        if (window != null) {
            // 设置弹窗的显示位置，这里设置为居中显示
            val params = window.attributes
            params.width = (ScreenUtils.getAppScreenWidth() * 0.8f).toInt()  // 设置弹窗的宽度为屏幕宽度的 80%
            params.height = (ScreenUtils.getAppScreenHeight() * 0.6f).toInt() // 设置弹窗的高度为屏幕高度的 60%
            params.gravity = Gravity.CENTER
            window.attributes = params

            iv_close = view.findViewById(R.id.iv_close)
            iv_close.applyClickScale()

            tv_tips = view.findViewById(R.id.tv_tips)
            tv_start = view.findViewById(R.id.tv_start)
            // In night mode the start button is drawn at half opacity.
            if (NightModeUtil.isNightMode()) {
                tv_start.alpha = 0.5f
            } else {
                tv_start.alpha = 1f
            }
            setCanceledOnTouchOutside(true)
            content?.let {
                // For example, "a&b" shows as two lines, "a" and "b".
                tv_tips.text = it.replace("&", "\n")
            }
            LogUtils.d("tipsdebug", "tv_tips", tv_tips.lineCount)

            setOnClick()
        }
    }

    private fun setOnClick() {
        iv_close.setOnClickListener {
            dismiss()
        }
        // throttleFirst passes the first tap and ignores further taps for 300 ms, so a quick
        // double tap calls the listener once.
        RxView.clicks(tv_start)
            .throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe {
                mTipsListener?.onclick()
                dismiss()
            }
    }

    interface TipsListener {
        fun onclick()
    }
}

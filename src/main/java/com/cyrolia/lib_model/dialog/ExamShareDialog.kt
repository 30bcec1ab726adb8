/*
 * Shows an exam result as a share card and turns the visible card into an image. onCreate fills in
 * the texts, loads the background and wires both buttons. The share button draws the ll_share_card
 * view into a Bitmap and passes it to the listener set with setOnShareClick. The dialog then
 * closes whether or not an image was produced.
 */
package com.cyrolia.lib_model.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.MyScreenUtils.getConvertHeight
import com.cyrolia.lib_model.util.MyScreenUtils.getConvertWidthByHeight

/**
 * 考试成绩分享卡片：题数、答对数、正确率、分享语和背景图。
 * 点"分享到朋友圈"时把卡片画成 Bitmap 交给 setOnShareClick 的回调，然后关闭。
 */
class ExamShareDialog(
    context: Context,
    private val questionNum: String,
    private val rightNum: String,
    private val rightRate: String,
    private val shareText: String,
    private val shareImg: String?
) : AlertDialog(context, R.style.WXServiceDialog) {

    /**
     * Null until setOnShareClick is called; a share tap without a listener still closes the dialog
     * but delivers nothing.
     */
    private var mShareClick: ((Bitmap) -> Unit)? = null
    /**
     * Kept from onCreate so the share click can capture just the card rather than the whole dialog
     * view.
     */
    private var cardView: View? = null

    fun setOnShareClick(listener: (Bitmap) -> Unit) {
        mShareClick = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_exam_share, null)
        setContentView(view)
        cardView = view.findViewById(R.id.ll_share_card)
        view.findViewById<TextView>(R.id.tv_question_num).text = questionNum
        view.findViewById<TextView>(R.id.tv_right_num).text = rightNum
        view.findViewById<TextView>(R.id.tv_right_rate).text = rightRate
        view.findViewById<TextView>(R.id.tv_share_text).text = shareText
        Glide.with(context).load(shareImg).apply(GlideHelp.defaultOptions())
            .into(view.findViewById<ImageView>(R.id.iv_share_bg))
        view.findViewById<TextView>(R.id.tv_close).clickWithTrigger { dismiss() }
        view.findViewById<TextView>(R.id.tv_share).clickWithTrigger {
            // The listener runs only when the card is present and captureCard returned an image;
            // dismiss follows in every case.
            cardView?.let { card -> captureCard(card)?.let { bitmap -> mShareClick?.invoke(bitmap) } }
            dismiss()
        }
    }

    private fun captureCard(card: View): Bitmap? {
        // Before layout the card measures 0 by 0, and Bitmap.createBitmap rejects a zero width or
        // height, so no image is returned instead.
        if (card.width <= 0 || card.height <= 0) return null
        // ARGB_8888 takes 4 bytes per pixel; for example, a 600 by 960 card needs 600 * 960 * 4 =
        // 2,304,000 bytes.
        val bitmap = Bitmap.createBitmap(card.width, card.height, Bitmap.Config.ARGB_8888)
        // Renders the card's current view tree, including the loaded background, onto the bitmap
        // through a Canvas.
        card.draw(Canvas(bitmap))
        return bitmap
    }

    override fun show() {
        super.show()
        // The gravity is applied only after super.show has created and shown the window.
        window?.setGravity(Gravity.CENTER)
    }

    /** show 之后调用：按屏幕换算弹窗大小 */
    fun resetLayoutParams() {
        window?.setLayout(getConvertWidthByHeight(300f, 480f), getConvertHeight(480f))
    }
}

/*
 * Puts a tag image in front of a TextView's title, scaled to one text line.
 */
package com.cyrolia.lib_model.util

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView

object ImageUtils {
    /**
     * 标题前加一张标签图片：图片按文字行高等比缩放，后接一个空格和标题
     */
    @JvmStatic
    fun setBgTitle(textView: TextView, title: String?, bitmap: Bitmap) {
        // Uses the line height, or the text size when the line height is 0, and never less than 1
        // pixel.
        val lineHeight = textView.lineHeight.takeIf { it > 0 } ?: textView.textSize.toInt().coerceAtLeast(1)
        // The width keeps the bitmap's aspect ratio: a 60x20 bitmap on a 30px line becomes 90x30.
        val width = if (bitmap.height > 0) bitmap.width * lineHeight / bitmap.height else lineHeight
        val drawable = BitmapDrawable(textView.resources, bitmap)
        drawable.setBounds(0, 0, width.coerceAtLeast(1), lineHeight)
        val text = SpannableString("  " + (title ?: ""))
        // The image replaces only the first of the two leading spaces; the second space separates
        // it from the title.
        text.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = text
    }
}

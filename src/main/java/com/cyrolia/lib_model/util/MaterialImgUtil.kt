/*
 * Turns text into spans: it renders LaTeX formulas to bitmaps, and it puts inline image spans over
 * image placeholders in a SpannableStringBuilder, with taps opening a preview. formatText runs one
 * regex over the plain text and sets spans on the builder at the same offsets, so the builder's
 * content must line up character for character with text. Placeholder numbers start at 1, while
 * imgMap keys and imgUrls positions start at 0.
 */
package com.cyrolia.lib_model.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.view.View

import com.blankj.utilcode.util.ImageUtils
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.widget.MaterialImageSpan

import java.util.regex.Pattern

import org.scilab.forge.jlatexmath.core.AjLatexMath
import org.scilab.forge.jlatexmath.core.Insets
import org.scilab.forge.jlatexmath.core.TeXConstants
import org.scilab.forge.jlatexmath.core.TeXFormula

object MaterialImgUtil {
    /**
     * Matches img_ in any letter case followed by a run of digits in curly braces, e.g. IMG_{3} or
     * img_{12}.
     */
    private val regex = "[Ii][Mm][Gg][_][{{]\\d+[}}]"


    /**
     * Builds a display-style icon from formula at textSize, with line leading from AjLatexMath and
     * an inset of 5 on every side. It then paints the icon onto a transparent bitmap of the icon's
     * size; ARGB_4444 uses half the memory of ARGB_8888 at a lower color depth.
     */
    fun getBitmap(formula: TeXFormula, textSize: Float): Bitmap {
        val teXIconBuilder = formula.TeXIconBuilder()
            .setStyle(TeXConstants.STYLE_DISPLAY)
            .setSize(textSize)
            .setWidth(TeXConstants.UNIT_SP, textSize, TeXConstants.ALIGN_LEFT)
            .setIsMaxWidth(true)
            .setInterLineSpacing(TeXConstants.UNIT_SP, AjLatexMath.getLeading(textSize))
        val teXIcon = teXIconBuilder.build()
        teXIcon.insets = Insets(5, 5, 5, 5)

        // the jlatexmath graphic framework use graphics2d
        // which is not supported by Android native api,
        // so we use bitmap as a proxy
        val image = Bitmap.createBitmap(
            teXIcon.iconWidth, teXIcon.iconHeight,
            Bitmap.Config.ARGB_4444
        )
        val g2 = Canvas(image)
        g2.drawColor(Color.TRANSPARENT)
        teXIcon.paintIcon(g2, 0, 0)
        return image
    }

    fun formatText(
        context: Context, text: String,
        spanBuilder: SpannableStringBuilder,
        imgMap: HashMap<Int, Bitmap>?, imgUrls: List<String>?,
        maxWidth: Int
    ): SpannableStringBuilder {
        // A null imgMap returns the builder unchanged.
        if (imgMap != null) {
            val pattern = Pattern.compile(regex)
            val matcher = pattern.matcher(text)
            while (matcher.find()) {
                val group = matcher.group()
                // Removing the letters, the underscore and the braces leaves only the digits, e.g.
                // img_{12} becomes 12, which maps to imgMap key 11.
                val imgIndex = group.replace("I", "")
                    .replace("i", "")
                    .replace("M", "")
                    .replace("m", "")
                    .replace("G", "")
                    .replace("g", "")
                    .replace("_", "")
                    .replace("{", "")
                    .replace("{", "")
                    .replace("}", "")
                    .replace("}", "")

                // A placeholder numbered 0 is skipped; digits too long for an Int make toInt
                // throw, and the catch below skips that placeholder.
                if (imgIndex.checkNullOrEmptyReturn0() != "0") {
                    try {
                        val parseInt = imgIndex.toInt()
                        if (imgMap.keys.contains(parseInt - 1)) {
                            var imgBitmap = imgMap[parseInt - 1] ?: continue
                            // Scaling keeps the aspect ratio using integer division, e.g. 1000 x
                            // 500 with maxWidth 500 becomes 500 x 250; images no wider than
                            // maxWidth are left as they are.
                            if (imgBitmap.width > maxWidth) {
                                imgBitmap = ImageUtils.scale(
                                    imgBitmap,
                                    maxWidth,
                                    imgBitmap.height * maxWidth / imgBitmap.width
                                )
                            }

                            spanBuilder.setSpan(
                                MaterialImageSpan(context, imgBitmap, maxWidth),
                                matcher.start(0),
                                matcher.end(0),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            // The click span covers the same range as the image span; imgUrls is
                            // checked when the tap happens, so a null or too-short list makes the
                            // tap do nothing.
                            spanBuilder.setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    if (imgUrls != null && imgUrls.size > (parseInt - 1) && (parseInt - 1) >= 0) {
                                        val ret = imgUrls[parseInt - 1]
                                        ImageShowUtils.showPreviewImg(context, widget, ret, false)
                                    }
                                }
                            }, matcher.start(0), matcher.end(0), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    } catch (ignore: Exception) {
                    }
                }
            }
        }
        return spanBuilder
    }
}

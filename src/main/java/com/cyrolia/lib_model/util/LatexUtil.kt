/*
 * Replaces numbered placeholders such as x_{2} in text with rendered images of LaTeX formulas
 * taken from a list. formatText scans the plain text for placeholders and renders the matching
 * entry through getBitmap. It then scales the image to the allowed width and sets an image span
 * over the placeholder's range in the supplied builder, which it returns.
 */
package com.cyrolia.lib_model.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import com.blankj.utilcode.util.ImageUtils
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.widget.LatexImageSpan
import org.scilab.forge.jlatexmath.core.AjLatexMath
import org.scilab.forge.jlatexmath.core.Insets
import org.scilab.forge.jlatexmath.core.TeXFormula
import org.scilab.forge.jlatexmath.core.TeXIcon
import java.util.regex.Matcher
import java.util.regex.Pattern

object LatexUtil {

    //匹配号码的正则表达式
    private const val regex = "[Xx][_][{{]\\d+[}}]"

    /**
     * Renders the formula at the given text size onto a transparent ARGB_4444 bitmap sized to the
     * icon, including a 5-pixel inset on each side.
     */
    fun getBitmap(formula: TeXFormula, textSize: Float): Bitmap {
        val build: TeXIcon = formula
            .TeXIconBuilder()
            .setStyle(0)
            .setSize(textSize)
            .setWidth(9, textSize, 0)
            .setIsMaxWidth(true)
            .setInterLineSpacing(9, AjLatexMath.getLeading(textSize))
            .build()
        build.insets = Insets(5, 5, 5, 5)
        val bitmap = Bitmap.createBitmap(build.iconWidth, build.iconHeight, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT)
        build.paintIcon(canvas, 0, 0)
        return bitmap
    }

    /**
     * 格式化处理latex
     */
    fun formatText(
        context: Context,
        text: String,
        spanBuilder: SpannableStringBuilder,
        latexList: List<String>?,
        maxWidth: Int
    ): SpannableStringBuilder {
        // With no formula list, the builder is returned untouched.
        latexList ?: return spanBuilder

        // Match offsets come from text but are applied to spanBuilder, so both must hold the same
        // characters at the same positions.
        val matcher: Matcher = Pattern.compile(regex).matcher(text)
        while (matcher.find()) {
            val find = matcher.group()
                .replace("X", "")
                .replace("x", "")
                .replace("_", "")
                .replace("{", "")
                .replace("{", "")
                .replace("}", "")
                .replace("}", "")

            //序号为空或为0时跳过
            if (find.checkNullOrEmptyReturn0() != "0") {
                // An out-of-range number or a formula that fails to parse is swallowed, leaving
                // that placeholder as plain text.
                try {
                    // Placeholder numbers are 1-based, so x_{3} uses latexList[2]; doubled
                    // backslashes in the entry are collapsed to single ones before parsing.
                    val teXFormula = TeXFormula.getPartialTeXFormula(
                        latexList[find.toInt() - 1].replace(
                            "\\\\",
                            "\\"
                        )
                    )

                    var bitmap = getBitmap(teXFormula, 16f)
                    // The height keeps the aspect ratio using integer division: 600x90 with
                    // maxWidth 300 becomes 300x45.
                    if (bitmap.width > maxWidth) {
                        bitmap = ImageUtils.scale(
                            bitmap,
                            maxWidth,
                            bitmap.height * maxWidth / bitmap.width
                        )
                    }
                    val img1 = LatexImageSpan(context, bitmap)
                    spanBuilder.setSpan(
                        img1,
                        matcher.start(0), matcher.end(0),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                } catch (e: Exception) {

                }
            }
        }
        return spanBuilder
    }

}

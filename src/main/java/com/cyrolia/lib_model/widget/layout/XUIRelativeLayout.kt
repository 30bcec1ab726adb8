package com.cyrolia.lib_model.widget.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * 可带描边的 RelativeLayout（borderWidth 为 0 时不画）
 */
open class XUIRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    var borderWidth: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    var borderColor: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Squares the rounded corners of the background on one side: 1 top, 2 right, 3 bottom, 4 left,
     * 0 none. Applies to a GradientDrawable background with a corner radius.
     */
    fun setHideRadiusSide(side: Int) {
        val bg = background as? GradientDrawable ?: return
        val r = bg.cornerRadius
        val radii = FloatArray(8) { r }
        val hidden = when (side) {
            1 -> intArrayOf(0, 1)
            2 -> intArrayOf(1, 2)
            3 -> intArrayOf(2, 3)
            4 -> intArrayOf(3, 0)
            else -> intArrayOf()
        }
        // radii hold x/y pairs for top-left, top-right, bottom-right, bottom-left
        hidden.forEach { corner -> radii[corner * 2] = 0f; radii[corner * 2 + 1] = 0f }
        val d = bg.mutate() as GradientDrawable
        d.cornerRadii = radii
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (borderWidth > 0) {
            borderPaint.strokeWidth = borderWidth.toFloat()
            borderPaint.color = borderColor
            val half = borderWidth / 2f
            canvas.drawRect(half, half, width - half, height - half, borderPaint)
        }
    }
}

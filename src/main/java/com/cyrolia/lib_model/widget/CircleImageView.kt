/*
 * Clips drawing to a circle whose radius is half the smaller padded side, centred in the padded
 * area, and then lets ImageView draw; restoreToCount removes the clip again.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView that shows its image clipped to the largest circle that fits inside the padding.
 */
class CircleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val clipPath = Path()

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onDraw(canvas: Canvas) {
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        // When nothing fits inside the padding, nothing is drawn, not even the unclipped image.
        if (w <= 0 || h <= 0) return
        // The single Path is reset and reused on every draw.
        clipPath.reset()
        clipPath.addCircle(
            paddingLeft + w / 2f, paddingTop + h / 2f, minOf(w, h) / 2f, Path.Direction.CW
        )
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}

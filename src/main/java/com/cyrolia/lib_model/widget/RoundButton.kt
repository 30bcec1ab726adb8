/*
 * bundle() builds the background as a StateListDrawable of two GradientDrawables made from the
 * stored colour, stroke, radius and press ratio. The chained setters only store values, so
 * bundle() must be called afterwards for them to show; setBtnSolidColor rebuilds at once.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * 圆角按钮：填充色、描边、圆角在代码里设置，按下时填充色按比例变暗
 */
open class RoundButton : AppCompatTextView {
    private var solidColor = Color.parseColor("#3982F7")
    private var strokeWidth = 0
    private var strokeColor = Color.TRANSPARENT
    private var cornerRadius = (4 * resources.displayMetrics.density).toInt()
    private var pressedRatio = 0.8f

    constructor(context: Context?) : super(context!!) { init() }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) { init() }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle) { init() }

    private fun init() {
        gravity = Gravity.CENTER
        // A background set in XML is kept; only views without one get the default rounded shape.
        if (background == null) bundle()
    }

    fun setBtnSolidColor(color: Int) {
        solidColor = color
        bundle()
    }

    fun setSolidColor(color: Int): RoundButton {
        solidColor = color
        return this
    }

    fun setPressedRatio(ratio: Float): RoundButton {
        pressedRatio = ratio
        return this
    }

    fun setStrokeWAndC(width: Int, color: Int): RoundButton {
        strokeWidth = width
        strokeColor = color
        return this
    }

    fun setCornerRadius(radius: Int): RoundButton {
        cornerRadius = radius
        return this
    }

    /**
     * 按当前设置生成背景
     */
    fun bundle() {
        val states = StateListDrawable()
        // A ratio of 0 or less adds no pressed state, so the button looks the same when pressed.
        if (pressedRatio > 0f) {
            // The pressed state is added first because StateListDrawable uses the first matching
            // entry, and the empty state set matches every state.
            states.addState(intArrayOf(android.R.attr.state_pressed), shape(darker(solidColor)))
        }
        states.addState(intArrayOf(), shape(solidColor))
        background = states
    }

    private fun shape(color: Int) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = this@RoundButton.cornerRadius.toFloat()
        if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
    }

    /**
     * Alpha is kept and each colour channel is scaled: with ratio 0.8, 57,130,247 becomes
     * 45,104,197.
     */
    private fun darker(color: Int) = Color.argb(Color.alpha(color), (Color.red(color) * pressedRatio).toInt(),
        (Color.green(color) * pressedRatio).toInt(), (Color.blue(color) * pressedRatio).toInt())
}

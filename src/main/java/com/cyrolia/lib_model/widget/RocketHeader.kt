/*
 * SmartRefreshLayout drives the header through its callbacks. onMoving sets pullPercent,
 * onStartAnimator starts a looping flame animator, onFinish launches the rocket upward and returns
 * how long the layout should wait, and onStateChanged resets launch and flame for the next pull.
 * onDraw draws the flame, body, fins and window from these values around the view's horizontal
 * centre.
 */
package com.cyrolia.lib_model.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

/**
 * Pull-to-refresh header that draws a small rocket: it rises into view as the list is pulled, its
 * flame flickers while refreshing, and it flies off the top when the refresh finishes.
 */
class RocketHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), RefreshHeader {
    private val density = resources.displayMetrics.density
    private val bodyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3982F7") }
    private val windowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val flamePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF9A2E") }
    private val path = Path()

    /** 0 = rocket hidden below the header, 1 = fully in view. */
    private var pullPercent = 0f
    /** Flame length factor, 0..1. */
    private var flame = 0f
    /** Upward offset of the launch when the refresh finishes, in px. */
    private var launch = 0f
    private var flameAnimator: ValueAnimator? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height defaults to 80dp unless the spec forces another size.
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((80 * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val w = 16 * density
        val h = 40 * density
        // For an 80dp header, pullPercent 0 puts the bottom at 72dp + 56dp = 128dp and the top at
        // 88dp, below the view; pullPercent 0.5 puts the bottom at 100dp and the top at 60dp;
        // launch then lifts both.
        val cx = width / 2f
        // The rocket's bottom rests 8dp above the header's bottom when fully pulled.
        val bottom = height - 8 * density + (1 - pullPercent.coerceIn(0f, 1f)) * (h + 16 * density) - launch
        val top = bottom - h
        // The flame is a triangle hanging below the body, up to 14dp long at flame = 1.
        if (flame > 0f) {
            path.reset()
            path.moveTo(cx - w / 3, bottom)
            path.lineTo(cx, bottom + flame * 14 * density)
            path.lineTo(cx + w / 3, bottom)
            path.close()
            canvas.drawPath(path, flamePaint)
        }
        // body with a pointed nose
        path.reset()
        path.moveTo(cx, top)
        // The nose curves from the tip out to the body sides, which start at 45% of the height.
        path.quadTo(cx + w / 2, top + h * 0.25f, cx + w / 2, top + h * 0.45f)
        path.lineTo(cx + w / 2, bottom)
        path.lineTo(cx - w / 2, bottom)
        path.lineTo(cx - w / 2, top + h * 0.45f)
        path.quadTo(cx - w / 2, top + h * 0.25f, cx, top)
        path.close()
        canvas.drawPath(path, bodyPaint)
        // fins
        path.reset()
        // Each fin is a triangle from 30% of the height above the bottom out to one full body
        // width from the centre.
        path.moveTo(cx - w / 2, bottom - h * 0.3f)
        path.lineTo(cx - w, bottom)
        path.lineTo(cx - w / 2, bottom)
        path.close()
        path.moveTo(cx + w / 2, bottom - h * 0.3f)
        path.lineTo(cx + w, bottom)
        path.lineTo(cx + w / 2, bottom)
        path.close()
        canvas.drawPath(path, bodyPaint)
        canvas.drawCircle(cx, top + h * 0.45f, w / 4, windowPaint)
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun setPrimaryColors(vararg colors: Int) {
        if (colors.isNotEmpty()) {
            // Only the first colour is used, for body and fins; the window stays white.
            bodyPaint.color = colors[0]
            invalidate()
        }
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {}

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        pullPercent = percent
        // With no flicker running, the flame shows at half length once the pull reaches percent 1
        // and is hidden below that.
        if (flameAnimator == null) flame = if (percent >= 1f) 0.5f else 0f
        invalidate()
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        flameAnimator?.cancel()
        // The flame flickers between 0.3 and full length, reversing every 150 ms until it is
        // cancelled.
        flameAnimator = ValueAnimator.ofFloat(0.3f, 1f).apply {
            duration = 150
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                flame = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        flameAnimator?.cancel()
        flameAnimator = null
        // With the flicker stopped, the flame stays at full length during the launch.
        flame = 1f
        // fly off the top; the layout waits for the launch before it collapses
        ValueAnimator.ofFloat(0f, height.toFloat() + 60 * density).apply {
            duration = LAUNCH_MS
            interpolator = LinearInterpolator()
            addUpdateListener {
                launch = it.animatedValue as Float
                invalidate()
            }
            start()
        }
        // The layout uses this as the delay in ms before it collapses.
        return LAUNCH_MS.toInt()
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Resets when the header goes idle or a new pull starts, so the next pull begins with the
        // rocket at rest.
        if (newState == RefreshState.None || newState == RefreshState.PullDownToRefresh) {
            launch = 0f
            if (flameAnimator == null) flame = 0f
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops the flicker's invalidate calls once the view has left the window.
        flameAnimator?.cancel()
        flameAnimator = null
        super.onDetachedFromWindow()
    }

    companion object {
        private const val LAUNCH_MS = 400L
    }
}

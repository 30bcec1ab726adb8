/*
 * A single self-reposting Runnable drives the updates, and updateRunning starts or stops it as the
 * started flag, window attachment and window visibility change. A start() call made early
 * therefore takes effect only once the view is attached and visible. Setting base, format or
 * isCountDown redraws the text at once.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.os.SystemClock
import android.text.format.DateUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A timer text like android.widget.Chronometer: it shows the time since [base] (or, when
 * [isCountDown], the time left until [base]), both on the elapsedRealtime clock, as M:SS or H:MM:SS,
 * put into [format] when one is set. While started and attached it updates once a second and calls
 * [onChronometerTickListener] on each update.
 */
class MyChronometer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun interface OnChronometerTickListener {
        fun onChronometerTick(chronometer: MyChronometer)
    }

    var base: Long = SystemClock.elapsedRealtime()
        set(value) {
            field = value
            updateText(SystemClock.elapsedRealtime())
        }

    var format: String? = null
        set(value) {
            field = value
            updateText(SystemClock.elapsedRealtime())
        }

    var isCountDown: Boolean = false
        set(value) {
            field = value
            updateText(SystemClock.elapsedRealtime())
        }

    var onChronometerTickListener: OnChronometerTickListener? = null

    private var started = false
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            // Reposts itself only while running is true, so clearing running ends the chain even
            // when a callback is already queued.
            if (running) {
                updateText(SystemClock.elapsedRealtime())
                onChronometerTickListener?.onChronometerTick(this@MyChronometer)
                postDelayed(this, 1000)
            }
        }
    }

    fun start() {
        started = true
        updateRunning()
    }

    fun stop() {
        started = false
        updateRunning()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateRunning()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        running = false
        removeCallbacks(tick)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        updateRunning()
    }

    private fun updateRunning() {
        val shouldRun = started && isAttachedToWindow && windowVisibility == VISIBLE
        // Acts only on a change, so repeated calls never post a second tick.
        if (shouldRun != running) {
            running = shouldRun
            if (running) {
                // Text and listener update at once on start, and the first repost comes one second
                // later.
                updateText(SystemClock.elapsedRealtime())
                onChronometerTickListener?.onChronometerTick(this)
                postDelayed(tick, 1000)
            } else {
                removeCallbacks(tick)
            }
        }
    }

    private fun updateText(now: Long) {
        // Integer division truncates toward zero: counting up with now - base = 65,400 ms gives 65
        // s and "1:05"; a countdown 5,000 ms past base gives "-0:05", but 500 ms past gives 0 and
        // no sign.
        var seconds = (if (isCountDown) base - now else now - base) / 1000
        val negative = seconds < 0
        if (negative) seconds = -seconds
        val time = (if (negative) "-" else "") + DateUtils.formatElapsedTime(seconds)
        // format is a String.format pattern that gets the time text as its single argument.
        text = format?.let { String.format(it, time) } ?: time
    }
}

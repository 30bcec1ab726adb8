/*
 * Builds both bars in code and keeps little state of its own: the speed index, the top-bar setting
 * and the last duration. The player pushes state in through setPlaying and setProgress. User
 * actions go out through the on* lambdas, which stay null until the owner assigns them, so a tap
 * before then does nothing. The seek bar works in milliseconds: its max is the duration, and a
 * seek is reported only when a drag ends.
 */
package com.cyrolia.aliyunplayer.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import java.util.Locale

/**
 * The controls laid over a player: a top bar (back, title, snapshot) and a bottom bar (play/pause,
 * time, seek bar, speed, screen mode). It shows what the player tells it and reports taps through
 * the on* callbacks; the player acts on them.
 */
class ControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var onBackClick: (() -> Unit)? = null
    var onPlayClick: (() -> Unit)? = null
    var onSeek: ((Int) -> Unit)? = null
    var onSpeedChanged: ((Float) -> Unit)? = null
    var onScreenModeClick: (() -> Unit)? = null
    var onSnapShotClick: (() -> Unit)? = null

    private val topBar = LinearLayout(context)
    private val backButton = ImageView(context)
    private val titleView = TextView(context)
    private val snapShotButton = TextView(context)
    private val bottomBar = LinearLayout(context)
    private val playButton = ImageView(context)
    private val timeView = TextView(context)
    private val seekBar = SeekBar(context)
    private val speedButton = TextView(context)
    private val screenModeButton = ImageView(context)

    private var speedIndex = 0
    /**
     * Whether the owner wants a top bar; toggleBars shows it only when this is true, so a top bar
     * turned off stays hidden across toggles.
     */
    private var topBarShown = true
    /**
     * The last duration given to setProgress, used to format the time while the user drags.
     */
    private var durationMs = 0L

    init {
        topBar.gravity = Gravity.CENTER_VERTICAL
        topBar.setBackgroundColor(0x66000000)
        backButton.setImageResource(android.R.drawable.ic_menu_revert)
        backButton.setOnClickListener { onBackClick?.invoke() }
        titleView.setTextColor(Color.WHITE)
        titleView.setSingleLine()
        snapShotButton.text = "截图"
        snapShotButton.setTextColor(Color.WHITE)
        snapShotButton.setOnClickListener { onSnapShotClick?.invoke() }
        topBar.addView(backButton)
        topBar.addView(titleView, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        topBar.addView(snapShotButton)
        addView(topBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))

        bottomBar.gravity = Gravity.CENTER_VERTICAL
        bottomBar.setBackgroundColor(0x66000000)
        playButton.setImageResource(android.R.drawable.ic_media_play)
        playButton.setOnClickListener { onPlayClick?.invoke() }
        timeView.setTextColor(Color.WHITE)
        // With max 0 the thumb cannot move until setProgress sets a duration.
        seekBar.max = 0
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // During a drag only the time text follows the thumb; the player is not moved yet.
                if (fromUser) timeView.text = timeText(progress.toLong(), durationMs)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {
                // The seek is reported once, on release, with the progress in milliseconds.
                onSeek?.invoke(bar.progress)
            }
        })
        speedButton.setTextColor(Color.WHITE)
        speedButton.setOnClickListener {
            // Cycles 1.0, 1.25, 1.5, 2.0 and then wraps back to 1.0.
            speedIndex = (speedIndex + 1) % SPEEDS.size
            speedButton.text = speedText()
            onSpeedChanged?.invoke(SPEEDS[speedIndex])
        }
        speedButton.text = speedText()
        screenModeButton.setImageResource(android.R.drawable.ic_menu_crop)
        screenModeButton.setOnClickListener { onScreenModeClick?.invoke() }
        bottomBar.addView(playButton)
        bottomBar.addView(timeView)
        bottomBar.addView(seekBar, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        bottomBar.addView(speedButton)
        bottomBar.addView(screenModeButton)
        addView(bottomBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        setProgress(0, 0)
    }

    fun hideBackButton() {
        backButton.visibility = View.GONE
    }

    fun showBackButton() {
        backButton.visibility = View.VISIBLE
    }

    fun hideScreenModeBtn() {
        screenModeButton.visibility = View.GONE
    }

    fun setShowSpeed(show: Boolean) {
        speedButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setTopBarShown(shown: Boolean) {
        topBarShown = shown
        topBar.visibility = if (shown) View.VISIBLE else View.GONE
    }

    /** Shows the bars, or hides them (a tap on the video toggles them). */
    fun toggleBars() {
        // The bottom bar's visibility decides the toggle, and the top bar follows it.
        val shown = bottomBar.visibility != View.VISIBLE
        bottomBar.visibility = if (shown) View.VISIBLE else View.GONE
        topBar.visibility = if (shown && topBarShown) View.VISIBLE else View.GONE
    }

    fun setPlaying(playing: Boolean) {
        playButton.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
    }

    fun setProgress(positionMs: Long, durationMs: Long) {
        this.durationMs = durationMs
        // Milliseconds are cast to Int, so the bar's range holds up to about 24 days.
        seekBar.max = durationMs.toInt()
        seekBar.progress = positionMs.toInt()
        timeView.text = timeText(positionMs, durationMs)
    }

    /**
     * Uses the float's own text, for example "1.0X" or "1.25X".
     */
    private fun speedText() = "${SPEEDS[speedIndex]}X"

    companion object {
        private val SPEEDS = floatArrayOf(1.0f, 1.25f, 1.5f, 2.0f)

        /** "mm:ss/mm:ss", with hours when the video is an hour or longer. */
        fun timeText(positionMs: Long, durationMs: Long) = "${format(positionMs)}/${format(durationMs)}"

        private fun format(ms: Long): String {
            // Truncates to whole seconds, and each value gets hours only if it is itself an hour
            // or more. For example, 3725000 ms is 3725 s, shown as 1:02:05, and 30000 ms shows as
            // 00:30, so "00:30/1:02:05" can appear.
            val s = ms / 1000
            return if (s >= 3600) String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
            else String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
        }
    }
}

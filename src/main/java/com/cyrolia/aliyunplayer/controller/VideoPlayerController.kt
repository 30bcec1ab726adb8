package com.cyrolia.aliyunplayer.controller

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cyrolia.aliyunplayer.util.AliyunScreenMode
import com.cyrolia.aliyunplayer.widget.ControlView
import com.cyrolia.aliyunplayer.widget.VideoPlayer

/**
 * The controls of a VideoPlayer: the cover picture, a big play button, a tip line and the control
 * bars. It also keeps the free (trial) duration: past it playback stops and a button to buy
 * (setOnOpenNewClicklistener) shows.
 */
class VideoPlayerController(context: Context) : FrameLayout(context) {

    /** Whether the player is in its place on the page or full screen. */
    var mCurrentScreenMode = AliyunScreenMode.Small
        private set

    private var player: VideoPlayer? = null
    private val coverView = ImageView(context)
    private val playButton = ImageView(context)
    private val tipLayout = LinearLayout(context)
    private val tipView = TextView(context)
    private val openNewButton = TextView(context)
    private val controlView = ControlView(context)

    private var autoPlay = false
    private var freeDurationMs = 0L
    private var lengthMs = 0L
    private var trialOver = false
    private var onPlayListener: (() -> Unit)? = null
    private var onOpenNewClickListener: (() -> Unit)? = null
    private var orientationChangeListener: ((AliyunScreenMode, AliyunScreenMode) -> Unit)? = null

    init {
        coverView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(coverView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(controlView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        playButton.setImageResource(android.R.drawable.ic_media_play)
        playButton.setOnClickListener { player?.onPlayTapped() }
        addView(playButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        tipLayout.orientation = LinearLayout.VERTICAL
        tipLayout.gravity = Gravity.CENTER
        tipView.setTextColor(Color.WHITE)
        openNewButton.text = "立即开通"
        openNewButton.setTextColor(Color.WHITE)
        openNewButton.visibility = View.GONE
        openNewButton.setOnClickListener { onOpenNewClickListener?.invoke() }
        tipLayout.addView(tipView)
        tipLayout.addView(openNewButton)
        tipLayout.visibility = View.GONE
        addView(tipLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        controlView.hideBackButton()
        controlView.onPlayClick = { player?.onPlayTapped() }
        controlView.onSeek = { player?.seekTo(it.toLong()) }
        controlView.onSpeedChanged = { player?.setSpeed(it) }
        controlView.onScreenModeClick = {
            if (mCurrentScreenMode == AliyunScreenMode.Full) player?.exitFullScreen() else player?.enterFullScreen()
        }
        controlView.onBackClick = { player?.exitFullScreen() }
        setOnClickListener { controlView.toggleBars() }
    }

    fun setVideoPlayer(player: VideoPlayer) {
        this.player = player
    }

    fun setImage(url: String?) {
        if (url.isNullOrEmpty()) {
            coverView.setImageDrawable(null)
        } else {
            Glide.with(context).load(url).into(coverView)
        }
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun isAutoPlay() = autoPlay

    fun hideScreenModeBtn() {
        controlView.hideScreenModeBtn()
    }

    fun setShowSpeed(show: Boolean) {
        controlView.setShowSpeed(show)
    }

    fun hideTopBar() {
        controlView.setTopBarShown(false)
    }

    /** Length of the video in milliseconds, shown until the player reports its own. */
    fun setLength(lengthMs: Long) {
        this.lengthMs = lengthMs
        onProgress(player?.currentPosition ?: 0)
    }

    /** Seconds that may be watched without buying; 0 means no limit. */
    fun setFreeDuration(seconds: Double) {
        freeDurationMs = (seconds * 1000).toLong()
        trialOver = false
        openNewButton.visibility = View.GONE
    }

    /** Tapping play with no video loaded calls this; it should load one with VideoPlayer.setUp. */
    fun setOnPlayListener(listener: (() -> Unit)?) {
        onPlayListener = listener
    }

    fun setOnOpenNewClicklistener(listener: (() -> Unit)?) {
        onOpenNewClickListener = listener
    }

    /** Called with the old and the new screen mode when the player goes full screen or back. */
    fun setOrientationChangeListener(listener: ((AliyunScreenMode, AliyunScreenMode) -> Unit)?) {
        orientationChangeListener = listener
    }

    fun showLoadingTipView() {
        showTip("加载中...")
        playButton.visibility = View.GONE
    }

    fun showTip(text: String) {
        tipView.text = text
        tipLayout.visibility = View.VISIBLE
    }

    /** False (and the trial-end tip shown) when the position is past the free duration. */
    fun allowsPlayAt(positionMs: Long): Boolean {
        trialOver = freeDurationMs > 0 && positionMs >= freeDurationMs
        if (trialOver) {
            showTip("试看结束，开通后可观看完整视频")
            openNewButton.visibility = View.VISIBLE
        }
        return !trialOver
    }

    fun requestVideo() {
        onPlayListener?.invoke()
    }

    fun onStateChanged(state: Int) {
        controlView.setPlaying(state == VideoPlayer.STATE_STARTED)
        if (state == VideoPlayer.STATE_STARTED) coverView.visibility = View.GONE
        if (state == VideoPlayer.STATE_IDLE) coverView.visibility = View.VISIBLE
        if (state == VideoPlayer.STATE_PREPARING) {
            showLoadingTipView()
        } else {
            if (!trialOver) tipLayout.visibility = View.GONE
            playButton.visibility = if (state == VideoPlayer.STATE_STARTED) View.GONE else View.VISIBLE
        }
    }

    fun onProgress(positionMs: Long) {
        val duration = player?.duration ?: 0
        controlView.setProgress(positionMs, if (duration > 0) duration else lengthMs)
    }

    fun onScreenModeChanged(mode: AliyunScreenMode) {
        val old = mCurrentScreenMode
        mCurrentScreenMode = mode
        if (mode == AliyunScreenMode.Full) controlView.showBackButton() else controlView.hideBackButton()
        orientationChangeListener?.invoke(old, mode)
    }
}

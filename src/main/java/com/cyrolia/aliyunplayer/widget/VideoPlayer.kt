package com.cyrolia.aliyunplayer.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.source.VidAuth
import com.cyrolia.aliyunplayer.controller.VideoPlayerController
import com.cyrolia.aliyunplayer.util.AliyunScreenMode
import java.util.LinkedList

/**
 * A player to place inside a page: a video surface driven by an AliPlayer, with a
 * VideoPlayerController laid over it for the controls. It can move itself into the window to play
 * full screen and back into its place.
 */
class VideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val surfaceView = SurfaceView(context)
    private var surfaceHolder: SurfaceHolder? = null
    private var controller: VideoPlayerController? = null
    private var aliPlayer: AliPlayer? = null
    private var resumeOnResume = false
    private var startWhenPrepared = false
    private var positionMs = 0L
    private var smallLayoutParams: ViewGroup.LayoutParams? = null

    /** One of the STATE_* codes. */
    var state = STATE_IDLE
        private set(value) {
            field = value
            controller?.onStateChanged(value)
        }

    /** Position in milliseconds. */
    val currentPosition: Long
        get() = positionMs

    /** Length in milliseconds as the player reports it, 0 while unknown. */
    val duration: Long
        get() = aliPlayer?.mediaInfo?.duration?.toLong() ?: 0

    init {
        setBackgroundColor(Color.BLACK)
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceHolder = holder
                aliPlayer?.setDisplay(holder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceHolder = null
                aliPlayer?.setDisplay(null)
            }
        })
    }

    fun setController(controller: VideoPlayerController) {
        this.controller?.let { removeView(it) }
        (controller.parent as? ViewGroup)?.removeView(controller)
        this.controller = controller
        addView(controller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        controller.setVideoPlayer(this)
        controller.onStateChanged(state)
    }

    /** Loads a video; it starts once prepared if the controller plays automatically or play was tapped. */
    fun setUp(vidAuth: VidAuth?) {
        if (vidAuth == null) {
            controller?.showTip("视频加载失败")
            return
        }
        val player = aliPlayer ?: AliPlayerFactory.createAliPlayer(context).also {
            it.setOnPreparedListener { onPrepared() }
            it.setOnCompletionListener { state = STATE_COMPLETION }
            surfaceHolder?.let { holder -> it.setDisplay(holder) }
            aliPlayer = it
        }
        player.stop()
        positionMs = 0
        player.setDataSource(vidAuth)
        state = STATE_PREPARING
        player.prepare()
    }

    fun start() {
        if (state != STATE_PREPARED && state != STATE_PAUSED) return
        if (controller?.allowsPlayAt(positionMs) == false) return
        aliPlayer?.start()
        state = STATE_STARTED
    }

    /** Pauses; onResume starts again if this paused a playing video. */
    fun pause() {
        resumeOnResume = state == STATE_STARTED
        if (state != STATE_STARTED) return
        aliPlayer?.pause()
        state = STATE_PAUSED
    }

    fun onResume() {
        if (resumeOnResume) {
            resumeOnResume = false
            start()
        }
    }

    /** Frees the player; a later setUp loads the next video. */
    fun release() {
        aliPlayer?.release()
        aliPlayer = null
        positionMs = 0
        resumeOnResume = false
        startWhenPrepared = false
        state = STATE_IDLE
    }

    fun seekTo(positionMs: Long) {
        this.positionMs = positionMs
        aliPlayer?.seekTo(positionMs)
        controller?.onProgress(positionMs)
        if (controller?.allowsPlayAt(positionMs) == false && state == STATE_STARTED) {
            aliPlayer?.pause()
            state = STATE_PAUSED
        }
    }

    fun setSpeed(speed: Float) {
        aliPlayer?.setSpeed(speed)
    }

    /** Hides the controller's top bar (the page shows its own). */
    fun hideStatusBar() {
        controller?.hideTopBar()
    }

    /** A tap on play: pause, play, or (with no video loaded) ask the controller's play listener for one. */
    fun onPlayTapped() {
        when (state) {
            STATE_STARTED -> {
                pause()
                resumeOnResume = false
            }
            STATE_PREPARED, STATE_PAUSED -> start()
            STATE_PREPARING -> startWhenPrepared = true
            else -> {
                startWhenPrepared = true
                controller?.requestVideo()
            }
        }
    }

    /** Moves this player into the window in landscape; its place is kept in CONTAINER_LIST. */
    fun enterFullScreen() {
        val activity = activity() ?: return
        val container = parent as? ViewGroup ?: return
        smallLayoutParams = layoutParams
        container.removeView(this)
        CONTAINER_LIST.add(container)
        (activity.window.decorView as ViewGroup).addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        controller?.onScreenModeChanged(AliyunScreenMode.Full)
    }

    /** Puts this player back into the place it left for full screen, in portrait. */
    fun exitFullScreen() {
        val activity = activity() ?: return
        if (CONTAINER_LIST.isEmpty()) return
        (parent as? ViewGroup)?.removeView(this)
        val container = CONTAINER_LIST.removeLast()
        smallLayoutParams?.let { container.addView(this, it) } ?: container.addView(this)
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        controller?.onScreenModeChanged(AliyunScreenMode.Small)
    }

    private fun onPrepared() {
        state = STATE_PREPARED
        controller?.onProgress(positionMs)
        if (startWhenPrepared || controller?.isAutoPlay() == true) {
            startWhenPrepared = false
            start()
        }
    }

    private fun activity(): Activity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_STARTED = 3
        const val STATE_PAUSED = 4
        const val STATE_COMPLETION = 6

        /** The places players left to go full screen, the latest last. */
        @JvmField
        val CONTAINER_LIST = LinkedList<ViewGroup>()
    }
}

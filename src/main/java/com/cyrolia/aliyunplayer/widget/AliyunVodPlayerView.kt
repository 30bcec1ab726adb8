/*
 * Runs one AliPlayer as a small state machine held in playerState. setVidAuth or setLocalSource
 * store the main source and call prepare, which resets the position and moves to
 * STATE_INITIALIZED. The player's prepared callback moves to STATE_PREPARED, and its completion
 * callback either swaps from the advert to the main source or ends in STATE_COMPLETION. start,
 * pause and seekTo act only from the states they check, and the host must forward onResume, onStop
 * and onDestroy. Touch gestures handled near the end drive seeking, brightness and a temporary
 * double speed.
 */
package com.cyrolia.aliyunplayer.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.nativeclass.MediaInfo
import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidAuth
import com.bumptech.glide.Glide
import com.cyrolia.aliyunplayer.constants.PlayParameter
import com.cyrolia.aliyunplayer.listener.OnSnapShotListener
import com.cyrolia.aliyunplayer.util.OrientationWatchDog
import com.cyrolia.lib_model.Event.VideoPlayStateEvent
import com.cyrolia.lib_model.VideoGlobal
import com.cyrolia.lib_model.util.ADJumpUtils
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs

/**
 * The course video player: a video surface under a cover picture, the advert picture, the marquee
 * text, a tip line and the controls (mControlView), driving an AliPlayer. When
 * PlayParameter.IS_VIDEO is set the advert video plays first and the main video starts after it.
 * Each state change is posted as a VideoPlayStateEvent with the STATE_* code.
 */
class AliyunVodPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnScreenBrightnessListener {
        fun onScreenBrightness(brightness: Int)
    }

    val mControlView = ControlView(context)
    private val surfaceView = SurfaceView(context)
    private val coverView = ImageView(context)
    private val advPictureView = ImageView(context)
    private val marqueeView = TextView(context)
    private val tipView = TextView(context)

    /**
     * Created with the view and released only in onDestroy, which sets it to null; every later use
     * goes through ?. and so does nothing after that.
     */
    private var aliPlayer: AliPlayer? = AliPlayerFactory.createAliPlayer(context)
    /**
     * Typed Any so it can hold either a VidAuth or a UrlSource; onPlayerCompletion prepares it
     * again once the advert ends.
     */
    private var mainSource: Any? = null
    /**
     * playingAdv is true while the advert source is loaded; advPlayed is set when that advert
     * ends, so the next prepared callback starts the main video by itself.
     */
    private var playingAdv = false
    private var advPlayed = false
    /**
     * Set by pause when it stopped a playing video, cleared by a user pause through the play
     * button, and consumed by onResume.
     */
    private var resumeOnResume = false
    /**
     * Changed only by seekTo and reset to 0 by prepare; the drag gesture starts its seek target
     * from this value.
     */
    private var positionMs = 0L
    /**
     * The speed picked in the controls; releasing a long press restores it.
     */
    private var speed = 1f
    private var brightness = 128
    private var needLongPress = true
    private var isShopBanner = false
    private var marqueeText = ""
    private var orientationWatchDog: OrientationWatchDog? = null

    private var onScreenBrightnessListener: OnScreenBrightnessListener? = null
    private var onPreparedListener: IPlayer.OnPreparedListener? = null
    private var onCompletionListener: IPlayer.OnCompletionListener? = null
    private var onSnapShotListener: OnSnapShotListener? = null
    private var advCompletedListener: (() -> Unit)? = null

    /** One of the STATE_* codes. */
    var playerState = STATE_IDLE
        /**
         * Setting the same state again returns early, so each real change updates the play icon
         * once and posts one VideoPlayStateEvent.
         */
        private set(value) {
            if (field == value) return
            field = value
            mControlView.setPlaying(value == STATE_STARTED)
            EventBus.getDefault().post(VideoPlayStateEvent(value))
        }

    /** What the prepared source reports, or null before it is prepared. */
    val mediaInfo: MediaInfo?
        get() = aliPlayer?.mediaInfo

    /** Position in milliseconds. */
    val currentPosition: Long
        get() = positionMs

    /** Length in milliseconds, 0 while unknown. */
    val duration: Int
        get() = mediaInfo?.duration ?: 0

    /**
     * FrameLayout stacks children in the order they are added, so the controls added last sit on
     * top and get touches first, and the surface is at the bottom.
     */
    init {
        setBackgroundColor(Color.BLACK)
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        coverView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(coverView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        advPictureView.scaleType = ImageView.ScaleType.FIT_CENTER
        advPictureView.visibility = View.GONE
        advPictureView.setOnClickListener { openAdvLink() }
        addView(advPictureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        marqueeView.setSingleLine()
        marqueeView.ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeView.marqueeRepeatLimit = -1
        marqueeView.isSelected = true
        marqueeView.setTextColor(0x99FFFFFF.toInt())
        marqueeView.visibility = View.GONE
        addView(marqueeView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        tipView.setTextColor(Color.WHITE)
        tipView.visibility = View.GONE
        addView(tipView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(mControlView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // The player draws only while a surface exists: the holder is attached when the surface is
        // created and detached when it is destroyed.
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                aliPlayer?.setDisplay(holder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                aliPlayer?.setDisplay(null)
            }
        })
        aliPlayer?.setOnPreparedListener { onPlayerPrepared() }
        aliPlayer?.setOnCompletionListener { onPlayerCompletion() }

        mControlView.onPlayClick = {
            if (playerState == STATE_STARTED) {
                pause()
                // pause has just set resumeOnResume because the video was playing; clearing it
                // keeps onResume from restarting a video the user paused.
                resumeOnResume = false
            } else {
                start()
            }
        }
        mControlView.onSeek = { seekTo(it) }
        mControlView.onSpeedChanged = {
            speed = it
            aliPlayer?.setSpeed(it)
        }
        // Flips the activity's requested orientation; isLandscape reads the current configuration
        // to choose the opposite.
        mControlView.onScreenModeClick = {
            activity()?.requestedOrientation = if (isLandscape()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        // In landscape, back returns to portrait; in portrait it goes to the activity.
        mControlView.onBackClick = {
            val activity = activity()
            if (isLandscape()) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                activity?.onBackPressed()
            }
        }
        mControlView.onSnapShotClick = { snapShot() }
    }

    fun setOnScreenBrightness(listener: OnScreenBrightnessListener?) {
        onScreenBrightnessListener = listener
    }

    fun setOnPreparedListener(listener: IPlayer.OnPreparedListener?) {
        onPreparedListener = listener
    }

    fun setOnCompletionListener(listener: IPlayer.OnCompletionListener?) {
        onCompletionListener = listener
    }

    fun setOnSnapShotListener(listener: OnSnapShotListener?) {
        onSnapShotListener = listener
    }

    /** Called once the advert video is over and the main video has started. */
    fun setAdvCompletedListener(listener: (() -> Unit)?) {
        advCompletedListener = listener
    }

    /** Whether a long press plays at double speed while held. */
    fun setNeedLongPress(need: Boolean) {
        needLongPress = need
    }

    /** In a shop banner the player shows no title bar, no marquee and takes no drag gestures. */
    fun setIsShopBanner(isShopBanner: Boolean) {
        this.isShopBanner = isShopBanner
        mControlView.setTopBarShown(!isShopBanner)
        updateMarquee()
    }

    fun setVideoTitle(title: String?) {
        mControlView.setTitle(title)
    }

    fun setMarqueeText(text: String?) {
        marqueeText = text ?: ""
        updateMarquee()
    }

    fun setCoverUri(url: String?) {
        coverView.visibility = View.VISIBLE
        Glide.with(context).load(url).into(coverView)
    }

    fun showLoadingTipView() {
        tipView.text = "加载中..."
        tipView.visibility = View.VISIBLE
    }

    /** The brightness (0..255) the brightness gesture starts from. */
    fun setScreenBrightness(brightness: Int) {
        this.brightness = brightness
    }

    /** Plays an online video, after the advert video when PlayParameter.IS_VIDEO is set. */
    fun setVidAuth(vidAuth: VidAuth) {
        mainSource = vidAuth
        advPlayed = false
        val advVid = PlayParameter.ADV_VIDEO_URL
        // The advert plays only when IS_VIDEO is on and an advert id is set. It is prepared as a
        // VidAuth with the shared advert auth and region, while the main vidAuth waits in
        // mainSource.
        playingAdv = PlayParameter.IS_VIDEO && !advVid.isNullOrEmpty()
        if (playingAdv) {
            prepare(VidAuth().apply {
                vid = advVid
                playAuth = VideoGlobal.mAdPlayAuth
                region = VideoGlobal.mRegion
            })
        } else {
            prepare(vidAuth)
        }
    }

    /** Plays a downloaded file; mediaId names the video it belongs to. */
    fun setLocalSource(source: UrlSource, mediaId: String) {
        PlayParameter.IS_FROM_LOCAL = true
        mainSource = source
        // Local files never get the advert video, because playingAdv is cleared before preparing.
        playingAdv = false
        advPlayed = false
        prepare(source)
    }

    fun start() {
        // Only PREPARED, PAUSED or COMPLETION may start, so a tap while IDLE or INITIALIZED (still
        // loading) is ignored.
        if (playerState != STATE_PREPARED && playerState != STATE_PAUSED && playerState != STATE_COMPLETION) return
        // A finished video plays again from its start.
        if (playerState == STATE_COMPLETION) seekTo(0)
        aliPlayer?.start()
        coverView.visibility = View.GONE
        advPictureView.visibility = View.GONE
        playerState = STATE_STARTED
    }

    /** Pauses; onResume starts again if this paused a playing video. */
    fun pause() {
        // resumeOnResume is set before the state check, so calling pause on a video that is not
        // playing clears it.
        resumeOnResume = playerState == STATE_STARTED
        if (playerState != STATE_STARTED) return
        aliPlayer?.pause()
        playerState = STATE_PAUSED
        // The advert picture appears on pause only for the main video, never over the advert
        // video.
        if (PlayParameter.IS_PICTRUE && PlayParameter.ADV_PICTURE_URL.isNotEmpty() && !playingAdv) {
            advPictureView.visibility = View.VISIBLE
            Glide.with(context).load(PlayParameter.ADV_PICTURE_URL).into(advPictureView)
        }
    }

    fun seekTo(position: Int) {
        positionMs = position.toLong()
        aliPlayer?.seekTo(positionMs)
        // The bar shows the target at once; while duration is still 0 the seek bar's max is 0.
        mControlView.setProgress(positionMs, duration.toLong())
    }

    fun onResume() {
        // Orientation following starts only if IS_ORIENTATION is set at resume time; onStop stops
        // the watchdog but keeps it for the next resume.
        if (PlayParameter.IS_ORIENTATION) watchOrientation()
        if (resumeOnResume) {
            resumeOnResume = false
            start()
        }
    }

    fun onStop() {
        orientationWatchDog?.stopWatch()
    }

    fun onDestroy() {
        orientationWatchDog?.destroy()
        orientationWatchDog = null
        // After release the player is null, so later start, seekTo or prepare calls do nothing;
        // the state change to STATE_IDLE still posts its event.
        aliPlayer?.release()
        aliPlayer = null
        playerState = STATE_IDLE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateMarquee()
    }

    private fun prepare(source: Any) {
        val player = aliPlayer ?: return
        // Each load stops current playback and resets the position before the new data source is
        // set.
        player.stop()
        positionMs = 0
        when (source) {
            is VidAuth -> player.setDataSource(source)
            is UrlSource -> player.setDataSource(source)
        }
        showLoadingTipView()
        // The state moves past IDLE before player.prepare, so it is INITIALIZED by the time the
        // prepared callback arrives.
        playerState = STATE_INITIALIZED
        player.prepare()
    }

    private fun onPlayerPrepared() {
        tipView.visibility = View.GONE
        // The state must be PREPARED before start, because start ignores other states. An advert
        // starts at once and returns without reaching onPreparedListener. The main video after an
        // advert also starts itself and calls advCompletedListener. In both main-video cases
        // onPreparedListener runs last.
        playerState = STATE_PREPARED
        mControlView.setProgress(positionMs, duration.toLong())
        if (playingAdv) {
            start()
            return
        }
        if (advPlayed) {
            // The main video after the advert starts by itself.
            advPlayed = false
            start()
            advCompletedListener?.invoke()
        }
        onPreparedListener?.onPrepared()
    }

    private fun onPlayerCompletion() {
        // The end of the advert is not reported as completion: the flags flip and the stored main
        // source is prepared, and its prepared callback then starts it.
        if (playingAdv) {
            playingAdv = false
            advPlayed = true
            mainSource?.let { prepare(it) }
            return
        }
        playerState = STATE_COMPLETION
        onCompletionListener?.onCompletion()
    }

    private fun updateMarquee() {
        marqueeView.text = marqueeText
        // Shown only when the marquee is enabled, has text, and this is not a shop banner.
        marqueeView.visibility =
            if (PlayParameter.IS_MARQUEE && marqueeText.isNotEmpty() && !isShopBanner) View.VISIBLE else View.GONE
    }

    private fun openAdvLink() {
        // A tap opens the advert link only when both a type other than "-1" and a URL are set.
        if (PlayParameter.ADV_TYPE != "-1" && PlayParameter.ADV_URL.isNotEmpty()) {
            ADJumpUtils.jumpActivityNew(PlayParameter.ADV_URL, PlayParameter.ADV_TYPE, context)
        }
    }

    private fun snapShot() {
        val listener = onSnapShotListener ?: return
        // A zero-sized view gives no snapshot; the controls are hidden just for the draw call so
        // they stay out of the bitmap of this view's size.
        if (width <= 0 || height <= 0) return
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        mControlView.visibility = View.INVISIBLE
        draw(Canvas(bitmap))
        mControlView.visibility = View.VISIBLE
        listener.onSnapShot(bitmap, width, height)
    }

    private fun watchOrientation() {
        // The watchdog is created once and reused; each callback turns the sensed orientation into
        // the activity's requested orientation.
        val watchDog = orientationWatchDog ?: OrientationWatchDog(context).also {
            it.setOnOrientationListener(object : OrientationWatchDog.OnOrientationListener {
                override fun changedToLandForwardScape(fromPort: Boolean) {
                    activity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }

                override fun changedToLandReverseScape(fromPort: Boolean) {
                    activity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }

                override fun changedToPortrait(fromLand: Boolean) {
                    activity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            })
            orientationWatchDog = it
        }
        watchDog.startWatch()
    }

    private fun isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Unwraps ContextWrapper layers until an Activity is found; a context with no activity
     * underneath gives null.
     */
    private fun activity(): Activity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    // Gestures: a tap shows or hides the controls, a sideways drag seeks, an up/down drag on the
    // left half sets the brightness, and a long press plays at double speed while held.
    private var dragMode = DRAG_NONE
    private var seekTargetMs = 0L
    private var longPressing = false

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true on down lets the detector go on to report scroll, tap and long press for
        // the gesture.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            mControlView.toggleBars()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // A shop banner takes no drags; a zero size would divide by zero in the steps below.
            if (isShopBanner || e1 == null || width == 0 || height == 0) return false
            if (dragMode == DRAG_NONE) {
                // The first scroll step fixes the drag kind. A mostly sideways drag seeks, a
                // mostly vertical drag on the left half sets brightness, and a vertical drag on
                // the right half is ignored.
                dragMode = when {
                    abs(distanceX) >= abs(distanceY) -> DRAG_SEEK
                    e1.x < width / 2f -> DRAG_BRIGHTNESS
                    else -> return false
                }
                seekTargetMs = positionMs
            }
            if (dragMode == DRAG_SEEK && duration > 0) {
                // distanceX is the previous x minus the current x, so dragging right moves the
                // target forward. With width 1000 px and duration 600000 ms, dragging 100 px right
                // adds 60000 ms. The target is clamped to 0..duration.
                seekTargetMs = (seekTargetMs - distanceX * duration / width).toLong().coerceIn(0, duration.toLong())
                tipView.text = ControlView.timeText(seekTargetMs, duration.toLong())
                tipView.visibility = View.VISIBLE
            } else if (dragMode == DRAG_BRIGHTNESS) {
                // distanceY is positive when the finger moves up, so moving up brightens, and a
                // full-height drag spans 255. With height 500, moving 50 px up from 128 gives 153.
                brightness = (brightness + distanceY * 255 / height).toInt().coerceIn(0, 255)
                onScreenBrightnessListener?.onScreenBrightness(brightness)
            }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            // Works only while playing; the double speed lasts until the finger lifts.
            if (!needLongPress || playerState != STATE_STARTED) return
            longPressing = true
            aliPlayer?.setSpeed(2f)
            tipView.text = "2.0X 快进中"
            tipView.visibility = View.VISIBLE
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // Every touch goes to the detector and is consumed. On lift or cancel, a seek drag commits
        // its target once, a long press restores the chosen speed, the tip is hidden, and the drag
        // mode resets for the next gesture.
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            if (dragMode == DRAG_SEEK && duration > 0) seekTo(seekTargetMs.toInt())
            if (longPressing) aliPlayer?.setSpeed(speed)
            if (dragMode == DRAG_SEEK || longPressing) tipView.visibility = View.GONE
            dragMode = DRAG_NONE
            longPressing = false
        }
        return true
    }

    companion object {
        /**
         * These are the values VideoPlayStateEvent carries, so subscribers compare against them.
         */
        const val STATE_IDLE = 0
        const val STATE_INITIALIZED = 1
        const val STATE_PREPARED = 2
        const val STATE_STARTED = 3
        const val STATE_PAUSED = 4
        const val STATE_COMPLETION = 6

        private const val DRAG_NONE = 0
        private const val DRAG_SEEK = 1
        private const val DRAG_BRIGHTNESS = 2
    }
}

/*
 * Plays a single Aliyun VOD video full screen. The video id comes from the aliyun_id extra and the
 * cover image from video_img_url. onCreate makes the status bar translucent and then builds the
 * player. It attaches a controller and requests a play auth on the IO thread. The auth is turned
 * into a VidAuth on the main thread and fed to the player, which starts on its own because auto
 * play is on. The auth is cached for later replays, player calls follow the activity lifecycle,
 * and an EventBus string event can close the screen.
 */
package com.cyrolia.module_course.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import android.widget.RelativeLayout

import com.aliyun.player.source.VidAuth
import com.blankj.utilcode.util.BarUtils
import com.jaeger.library.StatusBarUtil
import com.cyrolia.aliyunplayer.controller.VideoPlayerController
import com.cyrolia.aliyunplayer.widget.VideoPlayer
import com.cyrolia.lib_model.VideoGlobal
import com.cyrolia.lib_model.base.activity.BaseActivity
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.module_course.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述：阿里云视频 全屏
 */
@Route(path = "/course/VideoPlayActivity")
class VideoPlayActivity : BaseActivity() {
    /**
     * Null until the first auth request succeeds. Once it is set, the play listener reuses it
     * instead of asking for a new auth.
     */
    private var mVidAuth: VidAuth? = null
    /**
     * Holds the auth requests so onDestroy can dispose any that are still running.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun initLayout(): Int {
        return R.layout.activity_video_play
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // Zero alpha makes the bar fully transparent. Its icon colour is then chosen from night
        // mode, dark icons in night mode and light icons otherwise.
        StatusBarUtil.setTranslucentForImageViewInFragment(mActivity, 0, null)
        if (NightModeUtil.isNightMode()) {
            StatusBarUtil.setDarkMode(this)
        } else {
            StatusBarUtil.setLightMode(this)
        }
        initView()
    }

    fun initView() {
        // Content now starts under the transparent status bar, so the back area is pushed down by
        // exactly the status bar height.
        val params = findViewById<RelativeLayout>(R.id.rl_back).getLayoutParams() as RelativeLayout.LayoutParams
        params.topMargin = BarUtils.getStatusBarHeight()
        findViewById<RelativeLayout>(R.id.rl_back).setLayoutParams(params)

        val mController = VideoPlayerController(mActivity)
        findViewById<VideoPlayer>(R.id.videoPlayer).setController(mController)
        mController.setImage(intent.getStringExtra("video_img_url"))
        mController.hideScreenModeBtn()
        mController.setAutoPlay(true)
        mController.showLoadingTipView()
        // When play is requested again and no auth has arrived yet, a fresh request is made.
        // Otherwise the player is set up again from the cached auth.
        mController.setOnPlayListener {
            if(mVidAuth == null){
                playVideo(mController)
            }else{
                findViewById<VideoPlayer>(R.id.videoPlayer)?.setUp(mVidAuth)
            }
        }
        findViewById<VideoPlayer>(R.id.videoPlayer).hideStatusBar()
        // The first request starts immediately rather than waiting for the play listener.
        playVideo(mController)
        findViewById<RelativeLayout>(R.id.rl_back).clickWithTrigger {
            finish()
        }

        findViewById<RoundButton>(R.id.rb_close).clickWithTrigger {
            finish()
        }
    }

    private fun playVideo(mController: VideoPlayerController) {
        // A missing aliyun_id extra is sent as an empty string. A failed request only shows a tip
        // on the controller and leaves mVidAuth null, so the next play retries the request.
        compositeDisposable.add(
            AllModelSingleton.getLeCourseModel()
                .getVidAuth(intent.getStringExtra("aliyun_id") ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    // The auth is kept for a replay and loaded into the player, which starts it (auto play).
                    // (Not destructured: the bean's second component is RequestId, not PlayAuth.)
                    mVidAuth = VidAuth().apply {
                        vid = data.videoMeta.videoId
                        playAuth = data.playAuth
                        region = VideoGlobal.mRegion
                    }
                    findViewById<VideoPlayer>(R.id.videoPlayer)?.setUp(mVidAuth)
                }, {
                    mController.showTip("视频加载失败")
                })
        )
    }

    override fun onResume() {
        super.onResume()
        // Resumed here, paused in onPause, released in onDestroy.
        findViewById<VideoPlayer>(R.id.videoPlayer)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoPlayer>(R.id.videoPlayer)?.pause()
    }

    override fun onDestroy() {
        // The player is released and outstanding requests are disposed before super.onDestroy.
        // This stops a late success callback from calling setUp on a released player.
        findViewById<VideoPlayer>(R.id.videoPlayer)?.release()
        compositeDisposable.dispose()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(selectTagEvent:String){
        if(selectTagEvent == "commit_mmt_success"){
            finish()
        }
    }
}

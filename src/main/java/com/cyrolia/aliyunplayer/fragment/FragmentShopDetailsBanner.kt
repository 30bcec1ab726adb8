/*
 * Shows one banner slide on a shop details page: an image from the "url" argument, plus a play
 * button whose behaviour depends on the "type" argument. For type "2", initView creates an Aliyun
 * VOD player view that stays hidden until the button is tapped. The tap fetches play credentials
 * and hands them to the player, and the prepared callback then starts playback. Completion or a
 * failed request swaps the player back for the image and button. Type "1" asks the activity-scoped
 * ShopViewModel to start a trial play, and other types hide the button.
 */
package com.cyrolia.aliyunplayer.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.aliyun.player.IPlayer
import com.bumptech.glide.Glide
import com.cyrolia.aliyunplayer.R
import com.cyrolia.aliyunplayer.bean.VideoVidAuth
import com.cyrolia.aliyunplayer.constants.PlayParameter
import com.cyrolia.aliyunplayer.widget.AliyunVodPlayerView
import com.cyrolia.lib_model.base.fragment.BaseFragment
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.viewmodel.ShopViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_shop_details_banner.*
import java.lang.ref.WeakReference

class FragmentShopDetailsBanner:BaseFragment() {
    /**
     * Only created for type "2", so every player call is null-safe and is a no-op for other types.
     */
    private var player_banner: AliyunVodPlayerView? = null
    private var viewModel: ShopViewModel? = null
    /**
     * Holds the credential request so it can be cancelled in onDestroyView.
     */
    var compositeDisposable: CompositeDisposable? = null

    init {
        // This writes a shared global flag when the fragment is constructed, so it also affects
        // any other player that reads PlayParameter.
        PlayParameter.IS_ORIENTATION = false
    }

    companion object {
        /**
         * The three strings go into the arguments bundle, and every later branch reads "type" back
         * from it rather than caching it.
         */
        fun newInstance(type: String, url: String, video_img_url: String): FragmentShopDetailsBanner {
            val fragInstance = FragmentShopDetailsBanner()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("url", url)
            bundle.putString("video_img_url", video_img_url)
            fragInstance.arguments = bundle
            return fragInstance
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Created before the super call, and the click handler returns early if it is still null.
        compositeDisposable = CompositeDisposable()
        super.onActivityCreated(savedInstanceState)
    }
    override fun initLayoutId(): Int {
        return R.layout.fragment_shop_details_banner
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        // Scoped to the activity, so mTryToSeePlay is observed by whatever else shares that
        // activity's ShopViewModel.
        viewModel = ViewModelProvider(mActivity!!).get(ShopViewModel::class.java)

        Glide.with(mActivity!!).load(arguments?.getString("url")).apply(GlideHelp.fitCenterOptions())
            .into(iv_banner)
        iv_banner.applyNightMode()
        if (arguments?.getString("type") == "2") { //视频
            player_banner =
                AliyunVodPlayerView(
                    WeakReference<FragmentActivity>(mActivity).get() as Context
                )
            fl_player.addView(
                player_banner, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            // Each listener holds the fragment only through a WeakReference, so the player's
            // callbacks do not keep the fragment alive.
            player_banner?.setOnScreenBrightness(PlayerControlViewScreenBrightnessListener(this))
            player_banner?.setOnCompletionListener(PlayerCompletionListener(this))
            player_banner?.setOnPreparedListener(PlayerPreparedListener(this))
            player_banner?.setNeedLongPress(false)
            player_banner?.mControlView?.hideBackButton()
            player_banner?.mControlView?.hideScreenModeBtn()
            player_banner?.mControlView?.setShowSpeed(false)
            tv_title.text= "视频介绍"
            rl_play.visibility = View.VISIBLE
        } else if (arguments?.getString("type") == "1") {
            tv_title.text= "免费试看"
            rl_play.visibility = View.VISIBLE
        } else {
            rl_play.visibility = View.GONE
        }

        rl_play.clickWithTrigger {
            // With no "video_img_url" argument, even type "2" falls through to a trial-play
            // request instead of playing inline.
            var video_img_url = arguments?.getString("video_img_url")
            if (video_img_url != null && video_img_url.isNotEmpty()) {
                if (arguments?.getString("type") == "2") { //视频
                    // Must be false, or onPlayerPrepared will not call start and the video only
                    // prepares.
                    PlayParameter.IS_VIDEO = false
                    //跑马灯
                    PlayParameter.IS_MARQUEE = false
                    //图片
                    PlayParameter.IS_PICTRUE = false
                    PlayParameter.ADV_URL = ""
                    player_banner?.setIsShopBanner(true)
                    player_banner?.visibility = View.VISIBLE
                    rl_banner_img.visibility = View.GONE
                    rl_play.visibility = View.GONE
                    // The UI switches to the player before the request is made, so the error
                    // branch must restore the image and button.
                    player_banner?.showLoadingTipView()
                    compositeDisposable?:return@clickWithTrigger
                    compositeDisposable!!.add(
                        AllModelSingleton.leCourseModel
                            .getVidAuth(
                                arguments?.getString("video_img_url") ?: ""
                            )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                {
                                    var vidAuth = VideoVidAuth().apply {
                                        vid = it.videoMeta.videoId
                                        playAuth = it.playAuth
                                        region = "cn-beijing"
                                    }
                                    // Setting credentials makes the player prepare, which leads to
                                    // PlayerPreparedListener and then start.
                                    player_banner?.setVidAuth(vidAuth)
                                },
                                {
                                    // Reuses the completion handler to put the banner image and
                                    // play button back on failure.
                                    onPlayerCompletion()
                                }
                            )
                    )
                } else {
                    viewModel?.mTryToSeePlay?.postValue(true)
                }
            } else {
                viewModel?.mTryToSeePlay?.postValue(true)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs when a pager reports the page as hidden, so a playing video does not continue
        // off-screen.
        if (!userVisibleHint && arguments?.getString("type") == "2") {
            player_banner?.let {
                // 播放中或已准备好时暂停
                if (it.playerState == 3 || it.playerState == 2) { //暂停
                    it.pause()
                }
            }
        }
    }


    /**
     * 亮度回调
     */
    private fun onScreenBrightness(brightness: Int) {
        // Brightness is forwarded to the player view and also applied to the activity window.
        if (player_banner != null) {
            player_banner!!.setScreenBrightness(brightness)
            setWindowBrightness(brightness)
        }
    }

    /**
     * 设置系统屏幕亮度。
     *
     * @param brightness 亮度数值
     */
    private fun setWindowBrightness(brightness: Int) {
        val window = mActivity!!.window
        val lp = window.attributes
        // Maps the 0–255 value to the window's 0–1 scale, so 128 gives about 0.502.
        lp.screenBrightness = brightness / 255f
        window.attributes = lp
    }

    private fun onPlayerCompletion() {
        // Returns the slide to its idle state so the user can tap play again.
        rl_banner_img.visibility = View.VISIBLE
        rl_play.visibility = View.VISIBLE
        player_banner?.visibility = View.GONE

    }

    private fun onPlayerPrepared() {
        // Auto-starts only when IS_VIDEO is false, which the play-button handler sets before
        // requesting credentials.
        if (!PlayParameter.IS_VIDEO){
            player_banner?:return
            player_banner!!.start()
        }

    }

    /**
     * 播放器亮度接口回调
     *
     */
    class PlayerControlViewScreenBrightnessListener(netVideoPlayFragment: FragmentShopDetailsBanner) : AliyunVodPlayerView.OnScreenBrightnessListener {
        private val weakReference: WeakReference<FragmentShopDetailsBanner> = WeakReference(netVideoPlayFragment)
        override fun onScreenBrightness(brightness: Int) {
            weakReference.get()?.onScreenBrightness(brightness)
        }

    }

    /**
     * 播放器播放完成回调
     *
     */
    class PlayerCompletionListener(netVideoPlayFragment: FragmentShopDetailsBanner) : IPlayer.OnCompletionListener {
        private val mWeakReference: WeakReference<FragmentShopDetailsBanner> = WeakReference(netVideoPlayFragment)
        override fun onCompletion() {
            mWeakReference.get()?.onPlayerCompletion()
        }

    }

    /**
     * 播放器准备完成回调
     *
     */
    class PlayerPreparedListener(netVideoPlayFragment: FragmentShopDetailsBanner) : IPlayer.OnPreparedListener {
        private val mWeakReference: WeakReference<FragmentShopDetailsBanner> = WeakReference(netVideoPlayFragment)
        override fun onPrepared() {
            mWeakReference.get()?.onPlayerPrepared()

        }

    }

    override fun onResume() {
        super.onResume()
        // Resumes the player only for video slides.
        if (arguments?.getString("type") == "2") {
                player_banner?.let {
                it.onResume()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the player whenever the fragment leaves the foreground.
        if (arguments?.getString("type") == "2") {
            player_banner?.let {
                it.pause()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (arguments?.getString("type") == "2") {
            player_banner?.let {
                it.onStop()
            }
        }
    }

    override fun onDestroyView() {
        // The player is released and the subscription disposed before super, so that no late
        // callback touches fl_player or other views after they are gone.
        player_banner?.onDestroy()
        compositeDisposable?.dispose()
        // Detaches the player view so the container does not keep it after destruction.
        fl_player.removeAllViews()
        super.onDestroyView()
    }

    override fun receiveEvent(selectTagEvent: String) {
        // Only the "shop_banner_video_pause" event is handled, and any other string is ignored.
        when (selectTagEvent) {
            "shop_banner_video_pause" -> {
                if (arguments?.getString("type") == "2") {
                    player_banner?.let {
                        if (it != null) {
                            it.pause()
                        }
                    }
                }
            }
        }
    }
}

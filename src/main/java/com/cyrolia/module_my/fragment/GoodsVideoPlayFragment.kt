/*
 * Shows a course video player above a list of videos, which the presenter fills through the View
 * callbacks: video list, current id, title, vid-auth source, cover, marquee text and seek
 * position. Tapping a different list item asks the presenter to switch video. Player events reach
 * the fragment through nested listeners that hold it weakly. In landscape the player view is moved
 * from its parent into the window's decor view, and that parent is saved on the shared
 * VideoPlayer.CONTAINER_LIST; in portrait, or when the view is destroyed, the player goes back
 * into the last saved container. The player follows the fragment's resume, pause, stop and
 * destroy, and EventBus play-state events switch the list's playing animation on or off.
 */
package com.cyrolia.module_my.fragment

import com.alibaba.android.arouter.facade.annotation.Route

import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.aliyun.player.IPlayer
import com.blankj.utilcode.util.ScreenUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.jaeger.library.StatusBarUtil
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.aliyunplayer.bean.VideoVidAuth
import com.cyrolia.aliyunplayer.constants.PlayParameter
import com.cyrolia.aliyunplayer.listener.OnSnapShotListener
import com.cyrolia.aliyunplayer.widget.AliyunVodPlayerView
import com.cyrolia.aliyunplayer.widget.VideoPlayer
import com.cyrolia.lib_model.Event.VideoPlayStateEvent
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.app.TabEntity
import com.cyrolia.lib_model.bean.find.GoodsVideoUrl
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.topMarginStatusBarHeight
import com.cyrolia.lib_model.util.DonwloadSaveImg
import com.cyrolia.lib_model.util.UMEventUtils
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_course.R
import com.cyrolia.module_course.adapter.GoodsVideoPlayAdapter
import com.cyrolia.module_my.contract.GoodsVideoPlayContract
import com.cyrolia.module_my.presenter.GoodsVideoPlayPresenter

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.fragment_goods_video_play.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/course/GoodsVideoPlayFragment")
class GoodsVideoPlayFragment :
    BasePresenterFragment<String, GoodsVideoPlayContract.View, GoodsVideoPlayContract.Presenter>(),
    GoodsVideoPlayContract.View {

    /**
     * Runs on construction, so the global PlayParameter.IS_ORIENTATION flag is already true before
     * any view or player setup in this fragment.
     */
    init {
        PlayParameter.IS_ORIENTATION = true
    }

    /**
     * The same instance is handed to the base class through getPresenter, so calls made here and
     * lifecycle calls from the base class reach one presenter.
     */
    var mPresenter: GoodsVideoPlayPresenter = GoodsVideoPlayPresenter()

    private val mTitles: ArrayList<CustomTabEntity> = arrayListOf(TabEntity("目录", 0, 0))

    override fun initLayoutId() = R.layout.fragment_goods_video_play

    override fun getPresenter(): IPresenter<GoodsVideoPlayContract.View> {
        return mPresenter
    }

    override fun initView() {
        super.initView()

        UMEventUtils.onEvent("user_enter_video_page", HashMap())

        // 常亮
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        ll_bar_layout.topMarginStatusBarHeight()
        StatusBarUtil.setLightMode(mActivity)
        var layoutParams = player.layoutParams as RelativeLayout.LayoutParams
        // Gives a 16:9 strip from the app screen width, truncated to whole pixels; for example, a
        // width of 1080 gives 607.5, stored as 607.
        layoutParams.height = (ScreenUtils.getAppScreenWidth() * 9.0f / 16.0f).toInt()
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        rv_goods_vod.linear().adapter(GoodsVideoPlayAdapter().apply {
            setEmptyView(showNullDataView())
            // A tap on the item whose aliyun_id equals currentPlayId is ignored, so the video that
            // is already playing is not reloaded.
            setOnItemClickListener { _, _, position ->
                if (currentPlayId != (data[position] as GoodsVideoUrl).aliyun_id) {
                    // 切換播放視頻
                    mPresenter.changePlayVideo(data[position] as GoodsVideoUrl)
                }
            }
        })
        initListener()
    }

    override fun initData() {
        tl_tab.setTabData(mTitles)
        player.keepScreenOn = true
        // The back button starts hidden for the embedded layout; setFullScreen shows it when the
        // player moves to the decor view and hides it again on the way back.
        player.mControlView.hideBackButton()
    }

    private fun initListener() {
        iv_close.clickWithTrigger {
            // The back press is only forwarded when the host is a BaseFragmentActivity; in any
            // other host the close icon does nothing.
            if (mActivity is BaseFragmentActivity) {
                mActivity.onBackPressed()
            }
        }
        rl_down.clickWithTrigger {
        }
        rl_collect.clickWithTrigger {
        }
        // Each listener gets this fragment wrapped in a weak reference, so the player holding its
        // listeners does not keep the fragment reachable.
        player.setOnScreenBrightness(
            GoodsVideoPlayFragment.PlayerControlViewScreenBrightnessListener(
                this
            )
        )
        player.setOnCompletionListener(GoodsVideoPlayFragment.PlayerCompletionListener(this))
        player.setOnPreparedListener(GoodsVideoPlayFragment.PlayerPreparedListener(this))
        player.setOnSnapShotListener(GoodsVideoPlayFragment.PlayerSnapShotListener(this))
        player.setAdvCompletedListener {
            showBackButton()
        }
        // Matches the layout to the orientation at start: in portrait this passes true, which
        // returns early while no container is saved; in landscape the player moves straight into
        // the decor view.
        setFullScreen(ScreenUtils.isPortrait())
    }

    /**
     * The list is cast to MutableList and given to the adapter as its new data set, replacing
     * whatever was shown before.
     */
    override fun showVodList(list: List<GoodsVideoUrl>) {
        (rv_goods_vod.adapter as GoodsVideoPlayAdapter).setNewInstance(list as MutableList<GoodsVideoUrl>)
    }

    override fun setPlayVodId(vodId: String) {
        (rv_goods_vod.adapter as GoodsVideoPlayAdapter).setPlayVoidId(vodId)
    }

    override fun showVideoTitle(title: String) {
        player.setVideoTitle(title)
    }

    override fun setCollectStateNo() {
        SkinManager.get().setImageDrawable(iv_collect, R.drawable.icon_video_collect_no)
    }

    override fun downStateNo() {
        SkinManager.get().setImageDrawable(iv_down, R.drawable.icon_video_down_no)
    }

    override fun onResume() {
        super.onResume()
        player?.onResume()
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onStop() {
        super.onStop()
        // Tells EventBus subscribers with a plain string event that the video list data may have
        // changed, each time the fragment stops.
        EventBus.getDefault().post("video_list_data_changes")
        player?.onStop()
    }

    override fun onDestroyView() {
        mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // A player still shown full screen is put back in its container before the view goes away.
        if (player?.parent === mActivity.window.decorView) {
            // Passing true also pops the saved container off the shared CONTAINER_LIST, so the
            // entry this fragment pushed does not stay on it.
            setFullScreen(true)
        }
        // The player is released only after it has been put back, while the view tree still
        // exists.
        player?.onDestroy()
        super.onDestroyView()
    }

    override fun playVideoByVidAuth(vidAuth: VideoVidAuth) {
        player.setVidAuth(vidAuth)
    }

    override fun setMarqueeText(text: String) {
        player.setMarqueeText(text)
    }

    override fun setCoverUri(imgUrl: String) {
        player.setCoverUri(imgUrl)
    }

    override fun seekToPosition(position: Int) {
        player.seekTo(position)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait passes true and puts the player back in its saved container; landscape passes
        // false and moves it over the whole window.
        setFullScreen(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
    }

    /**
     * 设置显示亮度
     *
     * @param brightness 亮度
     */
    private fun onScreenBrightness(brightness: Int) {
        if (player != null) {
            player.setScreenBrightness(brightness)
            setWindowBrightness(brightness)
        }
    }

    /**
     * 设置window亮度
     *
     * @param brightness
     */
    private fun setWindowBrightness(brightness: Int) {
        val window = mActivity.window
        val lp = window.attributes
        // Maps a 0–255 brightness to the window's 0.0–1.0 scale; for example, 128 becomes about
        // 0.502.
        lp.screenBrightness = brightness / 255.0f
        window.attributes = lp
    }

    /**
     * 播放器准备完成
     */
    private fun onPlayerPrepared() {
        // Playback starts on prepare only while PlayParameter.IS_VIDEO is false; otherwise the
        // prepared player is left waiting.
        if (!PlayParameter.IS_VIDEO && player != null) { //判断是否自动播放
            player.start()
            showBackButton()
        }
    }

    /**
     * 播放器播放完成
     */
    private fun onPlayerCompletion() {
    }

    /**
     * 保存截图
     *
     * @param bitmap bitmap
     */
    private fun saveSnapShotImg(bitmap: Bitmap?) {
        DonwloadSaveImg.donwloadImg(mActivity, bitmap)
    }

    /**
     * 设置播放器半屏 或  全屏样式
     *
     * @param isFullScreen true为竖屏半屏（放回原容器），false为全屏
     */
    private fun setFullScreen(isFullScreen: Boolean) {
        player?.let { playerView ->
            if (isFullScreen) {
                // An empty container list means the player was never moved out, so there is
                // nothing to restore.
                if (VideoPlayer.CONTAINER_LIST.size == 0) {
                    return
                }
                playerView.let { it ->
                    mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    (mActivity.window.decorView as ViewGroup).removeView(it)
                    it.mControlView.hideBackButton()
                    // The container saved by the most recent move to full screen gets the player
                    // back with the same 16:9 height used in initView.
                    var contentView: ViewGroup = VideoPlayer.CONTAINER_LIST.last
                    contentView.addView(
                        it,
                        RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (ScreenUtils.getAppScreenWidth() * 9.0f / 16.0f).toInt()
                        )
                    )
                    // Removes a saved entry once the player has been added back, so the next
                    // landscape move starts from the same list length.
                    VideoPlayer.CONTAINER_LIST.pop()
                }
            } else {
                // The player's current parent is saved before removal so that a later call with
                // true can return it there.
                var viewGroup = playerView.parent as ViewGroup
                viewGroup.removeView(playerView)
                VideoPlayer.CONTAINER_LIST.add(viewGroup)
                var contentView: ViewGroup = mActivity.window.decorView as ViewGroup
                // Focus is requested both normally and from touch so the moved player receives key
                // and touch input above the rest of the window.
                playerView.isFocusable = true
                playerView.isFocusableInTouchMode = true
                playerView.requestFocus()
                playerView.requestFocusFromTouch()
                // The player covers the whole decor view.
                contentView.addView(playerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                playerView.mControlView.showBackButton()
            }
        }
    }

    private fun showBackButton() {
    }

    /**
     * 屏幕亮度改变监听
     */
    class PlayerControlViewScreenBrightnessListener(netVideoPlayFragment: GoodsVideoPlayFragment) :
        AliyunVodPlayerView.OnScreenBrightnessListener {
        /**
         * A weak reference is used, so once the fragment has been collected the callback returns
         * without doing anything.
         */
        private val weakReference: WeakReference<GoodsVideoPlayFragment> =
            WeakReference(netVideoPlayFragment)

        /**
         * Applies the new brightness to both the player and the window.
         */
        override fun onScreenBrightness(brightness: Int) {
            val netVideoPlayFragment = weakReference.get() ?: return
            netVideoPlayFragment.onScreenBrightness(brightness)
        }
    }

    /**
     * 播放完成监听
     */
    class PlayerCompletionListener(netVideoPlayFragment: GoodsVideoPlayFragment) :
        IPlayer.OnCompletionListener {
        private val mWeakReference: WeakReference<GoodsVideoPlayFragment> =
            WeakReference(netVideoPlayFragment)

        /**
         * Forwards to onPlayerCompletion only while the fragment is still reachable.
         */
        override fun onCompletion() {
            val netVideoPlayFragment = mWeakReference.get() ?: return
            netVideoPlayFragment.onPlayerCompletion()
        }
    }

    /**
     * 准备完成监听
     */
    class PlayerPreparedListener(netVideoPlayFragment: GoodsVideoPlayFragment) :
        IPlayer.OnPreparedListener {
        private val mWeakReference: WeakReference<GoodsVideoPlayFragment> =
            WeakReference(netVideoPlayFragment)

        /**
         * Forwards to onPlayerPrepared, where auto-start is decided, only while the fragment is
         * still reachable.
         */
        override fun onPrepared() {
            val netVideoPlayFragment = mWeakReference.get() ?: return
            netVideoPlayFragment.onPlayerPrepared()
        }
    }

    /**
     * 截图监听
     */
    class PlayerSnapShotListener(netVideoPlayFragment: GoodsVideoPlayFragment) :
        OnSnapShotListener {
        private val mWeakReference: WeakReference<GoodsVideoPlayFragment> =
            WeakReference(netVideoPlayFragment)

        /**
         * Only the bitmap is passed on to be saved; width and height are not used.
         */
        override fun onSnapShot(bitmap: Bitmap?, width: Int, height: Int) {
            val netVideoPlayFragment = mWeakReference.get() ?: return
            netVideoPlayFragment.saveSnapShotImg(bitmap)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun videoPlayStateEvent(state: VideoPlayStateEvent) {
        // State 3 turns the list's playing animation on, states 0, 4, 5 and 6 turn it off, and any
        // other state is ignored.
        when (state.state) {
            3 -> {
                changePlayStatus(true)
            }
            0, 4, 5, 6 -> {
                changePlayStatus(false)
            }
        }
    }

    private fun changePlayStatus(play: Boolean) {
        val adapter = rv_goods_vod.adapter
        // The check skips the call when the list has no adapter or an adapter of another type.
        if (adapter is GoodsVideoPlayAdapter) {
            adapter.videoPlayAnimationChange(play)
        }
    }

}

/*
 * Plays a course video in a player view, with the catalog page in a tabbed pager below it, and
 * handles the download and collect buttons, screen brightness, snapshots and the switch between
 * windowed and full-screen layouts. The presenter does the data work and calls back through the
 * View methods here, such as playVideoByVidAuth, downStateYes or seekToPosition. The player and
 * download callbacks reach the fragment through small listener classes that hold only weak
 * references to it. initView sets up the download manager before initData wires the buttons and
 * player listeners, and onDestroyView undoes the screen-on flag, the player and the download
 * listener. State shared with other code lives in the activity-scoped CourseViewModel's
 * videoPlayChange and in the global VideoGlobal.mDownloadMediaLists.
 */
package com.cyrolia.module_my.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import com.aliyun.downloader.DownloaderConfig
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidAuth
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.Constants
import com.jaeger.library.StatusBarUtil
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.aliyunplayer.bean.VideoVidAuth
import com.cyrolia.aliyunplayer.constants.PlayParameter
import com.cyrolia.aliyunplayer.listener.OnSnapShotListener
import com.cyrolia.aliyunplayer.widget.AliyunVodPlayerView
import com.cyrolia.lib_common.PermissionManager
import com.cyrolia.lib_model.VideoGlobal
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo
import com.cyrolia.lib_model.download.AliyunDownloadListener
import com.cyrolia.lib_model.download.AliyunDownloadManager
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.util.DonwloadSaveImg
import com.cyrolia.lib_model.util.MobileUtils
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.UMEventUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.viewmodel.CourseViewModel
import com.cyrolia.module_course.R
import com.cyrolia.module_course.fragment.CatalogVideoListFragment
import com.cyrolia.module_my.contract.NetVideoPlayContract
import com.cyrolia.module_my.presenter.NetVideoPlayPresenter
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_net_video_play.*
import java.io.File
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 网络视频播放
 */
class NetVideoPlayFragment : BasePresenterFragment<String, NetVideoPlayContract.View, NetVideoPlayContract.Presenter>(), NetVideoPlayContract.View {

    /**
     * PlayParameter.IS_ORIENTATION is set when the fragment is constructed, before any view
     * exists. It is reached through the class, not an instance, so the value is shared and stays
     * set after this fragment is gone.
     */
    init {
        PlayParameter.IS_ORIENTATION = true
    }

    /**
     * Created with the fragment and returned by getPresenter, so the base class and this class's
     * own calls both reach the same presenter instance.
     */
    var mPresenter = NetVideoPlayPresenter()
    override fun getPresenter(): IPresenter<NetVideoPlayContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_net_video_play
    }

    private var viewModel: CourseViewModel? = null
    /**
     * Follows the download icon: downStateYes sets it true and downStateNo sets it false. While it
     * is true, the download button only shows a toast.
     */
    private var isDown = false

    override fun initView() {
        super.initView()
        UMEventUtils.onEvent("user_enter_video_page", HashMap())
        // The ViewModel is scoped to the activity rather than this fragment, so any fragment in
        // the same activity that asks for CourseViewModel gets this instance and its
        // videoPlayChange value.
        viewModel = ViewModelProvider(mActivity).get(CourseViewModel::class.java)
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Sizes the placeholder view to the status bar height. setFullScreen later shows or hides
        // it together with the window's fullscreen flag.
        val params = tv_status_bar.layoutParams as LinearLayout.LayoutParams
        params.height = BarUtils.getStatusBarHeight()
        tv_status_bar.layoutParams = params
        if (NightModeUtil.isNightMode()) {
            StatusBarUtil.setLightMode(mActivity)
        } else {
            StatusBarUtil.setDarkMode(mActivity)
        }
        //获取下载管理类并初始化
        initDownloadManager()
    }


    private lateinit var mCatalogFragment: CatalogVideoListFragment
    private val mFragments = ArrayList<Fragment>()
    private var mTitles = arrayListOf("目录")
    override fun initData() {
        //添加Fragment
        mCatalogFragment = CatalogVideoListFragment.getInstance()
        // The catalog page receives this fragment's own argument bundle, including any isComment
        // flag read in onPlayerCompletion.
        mCatalogFragment.arguments = arguments
        mFragments.add(mCatalogFragment)
        //设置适配器
        vp_video.adapter = MyPagerAdapter(childFragmentManager)
        vp_video.offscreenPageLimit = 1
        //将SlidingTabLayout和ViewPager关联起来
        tl_tab.setViewPager(vp_video, mTitles.toTypedArray())
        //播放器保持屏幕常亮
        player.setKeepScreenOn(true)
        //设置监听器
        initListener()
    }

    //下载管理类
    private var mDownloadManager: AliyunDownloadManager? = null

    //初始化下载管理类
    private fun initDownloadManager() {
        // The manager is built from the application context rather than the activity.
        mDownloadManager = AliyunDownloadManager.getInstance(mActivity.applicationContext)
        /**
         * 视频的下载，保存index，state等状态。
         * 这些状态的回调需要通过AliyunDownloadInfoListener设置。
         */
        //设置AliyunDownloadInfoListener.
        myDownloadInfoListener = MyDownloadInfoListener(this)
        // The listener is kept in a field so onDestroyView can remove the same instance.
        mDownloadManager?.addDownloadInfoListener(myDownloadInfoListener)
        //下载配置
        val config = DownloaderConfig()
        //网络超时时间，单位ms
        config.mNetworkTimeoutMs = 5000
        //连接超时时间，单位s
        config.mConnectTimeoutS = 3
        mDownloadManager?.setDownloaderConfig(config)
    }

    /**监听*/
    private fun initListener() {

        rl_down.clickWithTrigger {
            // If the icon already shows downloaded, no permission request or presenter call is
            // made. Otherwise storage permission is requested: when it is granted, downVod is
            // called on the presenter, and when it is denied, a dialog with the permission text is
            // shown.
            if (isDown) {
                ToastUtils.showShort("该视频已经下载")
                return@clickWithTrigger
            } else {
                PermissionManager.storage(mActivity, {
                    mPresenter.downVod()
                }, {
                    DialogHelper.showNeedPermissionDialog2(mActivity, resources.getString(R.string.permission_1))
                })
            }
        }
        rl_collect.clickWithTrigger {
            // Collecting needs a connection. Offline, only a toast is shown and the presenter is
            // not called.
            if (NetworkUtils.isConnected()) {
                mPresenter.doCollect()
            } else {
                ToastUtils.showShort("当前无网络，请联网后重试")
            }
        }

        title_back.clickWithTrigger { finishActivity() }
        // 屏幕亮度变化监听
        player.setOnScreenBrightness(PlayerControlViewScreenBrightnessListener(this))
        //视频播放完成监听
        player.setOnCompletionListener(PlayerCompletionListener(this))
        //视频准备监听
        player.setOnPreparedListener(PlayerPreparedListener(this))
        //保存快照监听
        player.setOnSnapShotListener(PlayerSnapShotListener(this))
        //广告结束
        player.setAdvCompletedListener {
            // After an ad finishes, the back button follows the orientation and the presenter
            // seeks to the saved position. This uses the media duration, so nothing is sought when
            // no media info is available yet.
            showBackButton()
            val duration = player?.mediaInfo?.duration
            if (duration != null) {
                mPresenter.seekToHistoryPosition(duration)
            }
        }
        // Applies the layout for the current orientation: portrait passes true and gets the
        // windowed 16:9 layout, landscape passes false and gets the full-screen one.
        setFullScreen(ScreenUtils.isPortrait())
        // Every new videoPlayChange value, including one posted by changePlayVideo, is handed to
        // the presenter while this fragment's lifecycle is active.
        viewModel?.videoPlayChange?.observe(this) {
            mPresenter.changePlayVideo(it)
        }
    }


    override fun showVideoTitle(title: String) {
        player.setVideoTitle(title)
    }

    override fun startDownVod(itemVideo: ItemVideoDetailsBean) {
        mDownloadManager?.downVideo(itemVideo, mPresenter.cate_id, UserUtils.getBigUserID())
        // The icon is marked downloaded only when the queued item is the one currently playing, so
        // queueing another catalog entry leaves this page's state alone.
        if (viewModel?.videoPlayChange?.value?.id == itemVideo.id) {
            downStateYes()
        }
        ToastUtils.showShort("已添加至下载列表")
    }

    override fun changePlayVideo(videoDetails: ItemVideoDetailsBean) {
        viewModel?.videoPlayChange?.postValue(videoDetails)
    }

    override fun setCollectStateYes() {
        SkinManager.get().setImageDrawable(iv_collect, R.drawable.icon_collect_yes)
    }

    override fun setCollectStateNo() {
        SkinManager.get().setImageDrawable(iv_collect, R.drawable.icon_video_collect_no)
    }

    override fun downStateNo() {
        SkinManager.get().setImageDrawable(iv_down, R.drawable.icon_video_down_no)
        isDown = false
    }

    override fun downStateYes() {
        SkinManager.get().setImageDrawable(iv_down, R.drawable.icon_video_down_yes)
        isDown = true
    }

    override fun playNextPro() {
        player?.let {
            // Saves the player's current position and duration through the presenter.
            mPresenter.addSpeedProgressToDb(it.currentPosition.toInt(), it.duration)
        }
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
        // Each stop posts this string on the default bus first, then stops the player and saves
        // its position and duration.
        EventBus.getDefault().post("video_list_data_changes")
        player?.let {
            it.onStop()
            mPresenter.addSpeedProgressToDb(it.currentPosition.toInt(), it.duration)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the keep-screen-on flag that initView added to the activity window.
        mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (NetworkUtils.isConnected()) {
            // The record is added only when a connection exists; offline it is skipped, with no
            // retry here.
            mPresenter.addRecord()
        }
        player?.onDestroy()
        // Removes the listener instance that initDownloadManager added, after the player is
        // destroyed.
        mDownloadManager?.removeDownloadInfoListener(myDownloadInfoListener)
    }

    override fun playVideoByVidAuth(vidAuth: VideoVidAuth) {
        player.setVidAuth(vidAuth)
    }

    override fun downVideoByVidAuth(vidAuth: VidAuth, info: AliyunDownloadMediaInfo) {
        // The auth is handed to the manager before prepareDownload is called with the same auth
        // and media info.
        mDownloadManager?.setmVidAuth(vidAuth)
        mDownloadManager?.prepareDownload(vidAuth, info)
    }

    override fun playLocalVideo(mediaId: String, localPath: String) {
        // Local playback also requires storage permission. File existence is checked at play time,
        // and the local path is passed as the uri of a UrlSource.
        PermissionManager.storage(mActivity, {
            if (FileUtils.isFileExists(localPath)) {
                val aliyunLocalSource = UrlSource()
                aliyunLocalSource.uri = localPath
                player.setLocalSource(aliyunLocalSource, mediaId)
                ToastUtils.showShort("正在使用已下载的视频文件播放")
            } else {
                ToastUtils.showShort("本地视频已被删除")
            }
        }, {
            DialogHelper.showNeedPermissionDialog2(mActivity, resources.getString(R.string.permission_1))
        })

    }

    override fun setMarqueeText(text: String) {
        player.setMarqueeText(text)
    }

    override fun seekToPosition(position: Int) {
        player.seekTo(position)
    }

    private fun onScreenBrightness(brightness: Int) {
        player?.let {
            // Brightness is applied both to the player view and to the activity window.
            it.setScreenBrightness(brightness)
            setWindowBrightness(brightness)
        }
    }

    private fun setWindowBrightness(brightness: Int) {
        val window = mActivity.window
        val lp = window.attributes
        // Maps 0–255 to the window's 0–1 scale: 255 gives 1.0 and 128 gives about 0.502. Any value
        // above 255 gives more than 1.0.
        lp.screenBrightness = brightness / 255.0f
        window.attributes = lp
    }

    private fun onPlayerCompletion() {
        // Autoplay of the next catalog item is skipped only when isComment is true. Missing
        // arguments or a missing key count as false, so playNext is called.
        if (arguments?.getBoolean("isComment", false) != true) {
            mCatalogFragment.playNext()
        }
    }

    private fun onPlayerPrepared() {
        // When PlayParameter.IS_VIDEO is true, preparing does not start playback or seek here.
        if (!PlayParameter.IS_VIDEO) {
            player?.let {
                player.start()
                showBackButton()
                val duration = player?.mediaInfo?.duration
                if (duration != null) {
                    mPresenter.seekToHistoryPosition(duration)
                }
            }
        }
    }

    /**
     * Each listener class keeps only a weak reference. A listener kept by the player then does not
     * keep the fragment reachable, and once the fragment is collected, callbacks do nothing.
     */
    class PlayerControlViewScreenBrightnessListener(baseFragment: NetVideoPlayFragment) : AliyunVodPlayerView.OnScreenBrightnessListener {
        private val weakReference = WeakReference(baseFragment)
        override fun onScreenBrightness(brightness: Int) {
            val activity = weakReference.get()
            activity?.onScreenBrightness(brightness)
        }

    }

    /**
     * 播放完成监听 内部类
     */
    class PlayerCompletionListener(baseFragment: NetVideoPlayFragment) : IPlayer.OnCompletionListener {

        private val mWeakReference: WeakReference<NetVideoPlayFragment> = WeakReference(baseFragment)

        override fun onCompletion() {
            val baseFragment = mWeakReference.get()
            baseFragment?.onPlayerCompletion()
        }

    }

    /**
     * 准备成功监听 内部类*/
    class PlayerPreparedListener(baseFragment: NetVideoPlayFragment) : IPlayer.OnPreparedListener {

        private val mWeakReference: WeakReference<NetVideoPlayFragment> = WeakReference(baseFragment)

        override fun onPrepared() {
            val baseFragment = mWeakReference.get()
            baseFragment?.onPlayerPrepared()
        }
    }

    class PlayerSnapShotListener(baseFragment: NetVideoPlayFragment) : OnSnapShotListener {

        private val mWeakReference: WeakReference<NetVideoPlayFragment> = WeakReference(baseFragment)

        override fun onSnapShot(bitmap: Bitmap, width: Int, height: Int) {
            val baseFragment = mWeakReference.get()
            baseFragment?.saveSnapShotImg(bitmap)
        }
    }


    private fun showBackButton() {
        // Any other orientation value leaves the back button's visibility unchanged.
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> title_back.visibility = View.VISIBLE
            Configuration.ORIENTATION_LANDSCAPE -> title_back.visibility = View.GONE
        }
    }

    /***
     * 保存截图
     * @param bitmap
     */
    private fun saveSnapShotImg(bitmap: Bitmap) {
        DonwloadSaveImg.donwloadImg(mActivity, bitmap)
    }

    /**
     * Runs on the main thread for every String event delivered to this subscriber, but only the
     * exact string pay_sucess closes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun videoEvent(msg: String) {
        if (msg == "pay_sucess") {
            finishActivity()
        }
    }

    /**
     * An inner class, so it reads the fragment's lists. The page count comes from mFragments and
     * the titles from mTitles, and each holds one entry. Adding a page therefore needs both lists
     * changed together.
     */
    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }

    /**
     * 设置全屏
     */
    private fun setFullScreen(fullScreen: Boolean) {
        player?.let {
            // True gives the windowed layout. The height comes from the app screen width at 16:9:
            // for a width of 1080, 1080 × 9 / 16 = 607.5, truncated to 607.
            if (fullScreen) {
                tv_status_bar.visible()
                mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                it.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                val params = it.layoutParams as RelativeLayout.LayoutParams
                params.height = ((ScreenUtils.getAppScreenWidth() * 9f / 16)).toInt()
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT
                title_back.visibility = View.VISIBLE
            } else {
                tv_status_bar.gone()
                //隐藏导航栏
                if (!MobileUtils.StaticParams.isStrangePhone()) {
                    mActivity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    it.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }
                val params = it.layoutParams as RelativeLayout.LayoutParams
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT
                title_back.visibility = View.GONE
            }
        }
    }


    /**
     * Stays null until initDownloadManager runs.
     */
    private var myDownloadInfoListener: MyDownloadInfoListener? = null

    private class MyDownloadInfoListener(base: NetVideoPlayFragment) : AliyunDownloadListener() {

        private var wek: WeakReference<NetVideoPlayFragment>? = WeakReference(base)

        override fun onPrepared(infos: MutableList<AliyunDownloadMediaInfo>?) {
            wek?.get()?.onDownPrepared(infos)
        }


        override fun onError(info: AliyunDownloadMediaInfo?, code: ErrorCode?, msg: String?, requestId: String?) {
            wek?.get()?.onDownError(info, code)
        }

        override fun onRequestVidAuth(info: AliyunDownloadMediaInfo?) {
            wek?.get()?.onRequestVidAuth(info)
        }

        override fun onDown(info: AliyunDownloadMediaInfo?) {
            wek?.get()?.onRequestVidAuth(info)
        }

        override fun onAdd(infos: MutableList<AliyunDownloadMediaInfo>?) {
            wek?.get()?.onDownAdd(infos)
        }
    }

    private fun onDownPrepared(infos: List<AliyunDownloadMediaInfo>?) {
        // The elvis binds tighter than the comparison, so a null list counts as size 0. A null or
        // empty list does nothing, and only the first item is used.
        if (infos?.size ?: 0 > 0) {
            val info = infos!![0]
            // The item takes the presenter's video title when one exists, before it is compared
            // with the global list.
            val title = mPresenter.videoDetails?.title
            if (title != null) {
                info.title = title
            }
            // contains and indexOf rely on AliyunDownloadMediaInfo's equals. A listed item whose
            // saved file still exists only shows a toast; if the file is gone, the download starts
            // again. A null savePath is replaced by an empty path before the check.
            if (VideoGlobal.mDownloadMediaLists.contains(info)) {
                val savePath = VideoGlobal.mDownloadMediaLists[VideoGlobal.mDownloadMediaLists.indexOf(info)].savePath
                if (File(savePath ?: "").exists()) {
                    ToastUtils.showShort("该视频已经下载")
                } else {
                    mDownloadManager?.startDownload(info)
                }
            } else {
                // An item not yet in the global list is started first and then added to it.
                mDownloadManager?.startDownload(info)
                if (!VideoGlobal.mDownloadMediaLists.contains(info)) {
                    VideoGlobal.mDownloadMediaLists.add(info)
                }
            }
        }
    }

    private fun onDownError(info: AliyunDownloadMediaInfo?, code: ErrorCode?) {
        // The two expiry codes are compared by value, and fresh auth is requested from the
        // presenter for that item. Any other code, including a null one, only shows the failure
        // toast.
        if (code?.value == ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED.value || code?.value == ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME.value) {
            //认证过期回调
            if (info != null) {
                mPresenter.getDownVidAuth(info)
            }
        } else {
            ToastUtils.showShort("下载失败")
        }
    }

    private fun onRequestVidAuth(info: AliyunDownloadMediaInfo?) {
        if (info != null) {
            mPresenter.getDownVidAuth(info)
        }
    }

    /**
     * A null list is ignored, and items already in the global list by equals are not added again.
     */
    private fun onDownAdd(infos: MutableList<AliyunDownloadMediaInfo>?) {
        if (infos != null) {
            infos.forEach {
                if (!VideoGlobal.mDownloadMediaLists.contains(it)) {
                    if (!VideoGlobal.mDownloadMediaLists.contains(it)) {
                        VideoGlobal.mDownloadMediaLists.add(it)
                    }
                }
            }
        }
    }

    //图片选择
    private var isNoteSelectPhoto = false
    /**
     * A one-shot callback: onActivityResult invokes it with the first picked path and then clears
     * it.
     */
    private var noteImgResult: ((resource: String) -> Unit)? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a TAKE_PHOTOS request with RESULT_OK is handled, and an empty result shows a
        // failure toast. When isNoteSelectPhoto is false, the picked path is not used here.
        if (requestCode == Constants.RequestCode.TAKE_PHOTOS && resultCode == Activity.RESULT_OK) {
            val images = Matisse.obtainPathResult(data)
            if (images.size > 0) {
                val path = images[0]
                if (isNoteSelectPhoto) {
                    noteImgResult?.invoke(path)
                    noteImgResult = null
                    return
                }
            } else {
                ToastUtils.showShort("图片选择失败")
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait passes true and gets the windowed 16:9 layout; landscape passes false and fills
        // the screen.
        setFullScreen(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
    }
}

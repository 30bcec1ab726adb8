/*
 * Hosts a three-page pager of child fragments for downloaded, not-downloaded and in-progress
 * videos, and connects them to an AliyunDownloadManager. The children and this fragment talk
 * through an activity-scoped VideoDownViewModel. Children post requests there (delete, download,
 * start or pause all, page change), and this fragment observes them and forwards them to the
 * manager. The manager reports back through the AliyunDownloadInfoListener callbacks, which update
 * the downloading page, keep VideoGlobal.mDownloadMediaLists in sync and ask the presenter to
 * reload. When auth is needed, the presenter fetches it and calls back downVideoByVidAuth or
 * startDown; these prepare a download, and onPrepared then starts it.
 */
package com.cyrolia.module_course.fragment

import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.source.VidAuth
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.cyrolia.lib_model.VideoGlobal
import com.cyrolia.lib_model.adapter.CommonPagerAdapter
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo
import com.cyrolia.lib_model.download.AliyunDownloadInfoListener
import com.cyrolia.lib_model.download.AliyunDownloadManager
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.util.AppTypeUtil
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.viewmodel.VideoDownViewModel
import com.cyrolia.module_course.R
import com.cyrolia.module_course.presenter.CourseVideoDownPresenter
import com.cyrolia.module_my.contract.CourseVideoDownContract
import kotlinx.android.synthetic.main.fragment_course_video_down.*
import java.io.File

/**
 * Acts as both the contract view for the presenter and the download listener; the listener
 * registration made in initDownloadManager is undone in onDestroyView.
 */
class CourseVideoDownFragment : BasePresenterFragment<String, CourseVideoDownContract.View, CourseVideoDownContract.Presenter>(), CourseVideoDownContract.View, AliyunDownloadInfoListener {

    lateinit var mViewPagerAdapter: CommonPagerAdapter

    var mPresenter: CourseVideoDownPresenter = CourseVideoDownPresenter()

    /**
     * Null until initDownloadManager runs; every use goes through ?. so calls made before then do
     * nothing.
     */
    var mDownloadManager: AliyunDownloadManager? = null

    /**
     * The child fragments are created once and sit at pager positions 0, 1 and 2; the currentItem
     * checks throughout the class rely on that order.
     */
    val localVideoFragment: CourseLocalVideoFragment = CourseLocalVideoFragment()
    val noDownVideoFragment: NoDownVideoFragment = NoDownVideoFragment()
    val videoDownLoadingFragment: VideoDownLoadingFragment = VideoDownLoadingFragment()

    var mDownViewModel: VideoDownViewModel? = null

    override fun getPresenter(): IPresenter<CourseVideoDownContract.View> {
        return mPresenter as IPresenter<CourseVideoDownContract.View>
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_course_video_down
    }

    override fun initView() {
        super.initView()
        // Pushes the title bar down by the status bar height so it is not drawn under it; the cast
        // assumes rl_title sits in a RelativeLayout.
        val layoutParams = (mView.findViewById<View>(R.id.rl_title).layoutParams as RelativeLayout.LayoutParams)
        layoutParams.topMargin = BarUtils.getStatusBarHeight()
        setListener()
        initViewPager()
        // initViewModel must run before initDownloadManager, because the download directory is
        // built from viewModel.cateId; in the other order the directory would fall back to "0".
        initViewModel()
        initDownloadManager()
    }

    private fun setListener() {
        tv_edit.clickWithTrigger {
            // On page 0 the edit acts on the local list, otherwise on the downloading list; page 1
            // hides the button in onPageSelected, so it is normally only reachable from 0 or 2.
            if (view_pager.currentItem == 0) {
                localVideoFragment.showEdit(true)
            } else {
                videoDownLoadingFragment.showEdit(true)
            }
        }
        rl_back.clickWithTrigger {
            finishActivity()
        }
        stl_title.setOnTabSelectListener(object : OnTabSelectListener {

            override fun onTabSelect(position: Int) {
                mPresenter.onTabSelect(position)
                // Moving the pager also fires onPageSelected when the page actually changes, so
                // the presenter can receive onTabSelect twice for one tap.
                view_pager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }

        })
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the tab strip in step when the user swipes instead of tapping.
                stl_title.currentTab = position
                mPresenter.onTabSelect(position)
                // Page 0 shows the delete button only when there are local videos, page 1 never
                // shows it, and any other page always shows it. For example, swiping to page 0
                // with an empty local list hides the button.
                when (position) {
                    0 -> {
                        if (localVideoFragment.getLocalVideoListSize() > 0) {
                            tv_edit.visible()
                        } else {
                            tv_edit.gone()
                        }
                        tv_edit.text = "删除"
                    }
                    1 -> {
                        tv_edit.gone()
                    }
                    else -> {
                        tv_edit.visible()
                        tv_edit.text = "删除"
                    }
                }
                // Any page change turns off both edit modes and clears check-all on the
                // not-downloaded page, so no selection survives a page switch.
                mDownViewModel?.downEditStatus?.postValue(false)
                mDownViewModel?.localEditStatus?.postValue(false)
                noDownVideoFragment.cancelCheckAll()
            }

        })
    }


    private fun initViewPager() {
        // The fragment order here must match the title order and the index checks used elsewhere.
        val fragments: ArrayList<Fragment> = ArrayList()//碎片集合
        //标题集合
        val title = arrayOf("已下载", "未下载", "下载中")

        // All children get the same argument bundle, so each sees the same cate_id.
        localVideoFragment.arguments = arguments
        noDownVideoFragment.arguments = arguments
        videoDownLoadingFragment.arguments = arguments

        fragments.add(localVideoFragment)
        fragments.add(noDownVideoFragment)
        fragments.add(videoDownLoadingFragment)

        stl_title.setTabData(title)
        mViewPagerAdapter = CommonPagerAdapter(childFragmentManager, title, fragments)
        view_pager.adapter = mViewPagerAdapter
        // A limit of 2 keeps all three pages alive, so callbacks such as updateData always reach a
        // page that has not been destroyed.
        view_pager.offscreenPageLimit = 2

    }

    private fun initViewModel() {
        // Scoped to mActivity, so any fragment that asks the same activity for this ViewModel gets
        // this instance.
        mDownViewModel = ViewModelProvider(mActivity).get(VideoDownViewModel::class.java)
        mDownViewModel?.let { viewModel ->
            viewModel.cateId = arguments?.getString("cate_id") ?: ""
            mPresenter.findDownTypeData(viewModel.cateId)
            // The observers are bound to the activity's lifecycle, not this fragment's view, so
            // they stay registered while the activity lives.
            viewModel.mDownStatusChange.observe(mActivity, Observer {
                changeDownStatus(it)
            })
            viewModel.downHomeEditStatus.observe(mActivity, Observer {
                if (it) {
                    tv_edit.text = "取消"
                } else {
                    tv_edit.text = "删除"
                }
            })
            viewModel.downLoadingDelete.observe(mActivity, Observer {
                mDownloadManager?.deleteFiles(it as ArrayList<AliyunDownloadMediaInfo>)
            })
            viewModel.downLocalDelete.observe(mActivity, Observer {
                // Smart-casts the payload and deletes each item one by one under the current
                // cateId.
                it as List<ItemVideoDetailsBean>
                it.forEach { item ->
                    mDownloadManager?.deleteFile(item, viewModel.cateId)
                }
            })
            viewModel.videoDown.observe(mActivity, Observer {
                ToastUtils.showShort("开始下载...")
                mDownloadManager?.downVideoList(it as ArrayList<ItemVideoDetailsBean>, viewModel.cateId, UserUtils.getBigUserID())
                // After queuing the list, switches to page 2 so the user sees progress.
                view_pager.currentItem = 2
            })
            viewModel.startAllDown.observe(mActivity, Observer {
                // Starting all downloads is attempted only with a connection; otherwise only a
                // no-network toast is shown.
                if (NetworkUtils.isConnected()) {
                    mDownloadManager?.startAllDownloads(it)
                    ToastUtils.showShort("开始下载...")
                } else {
                    ToastUtils.showShort("无网络，请检查网络设置")
                }
            })
            viewModel.pauseAllDown.observe(mActivity, Observer {
                mDownloadManager?.stopAllDownloads(it)
            })
            viewModel.pageChange.observe(mActivity, Observer {
                view_pager.currentItem = it
            })
            viewModel.isHaveLocalVideo.observe(mActivity, Observer {
                // A change in local videos toggles the button only while page 0 is showing.
                if (view_pager.currentItem == 0) {
                    if (localVideoFragment.getLocalVideoListSize() > 0) {
                        tv_edit.visible()
                    } else {
                        tv_edit.gone()
                    }
                }
            })
        }
    }

    /**
     * Stores the auth on the manager when present, then prepares with info.vidAuth, which may
     * still be null.
     */
    override fun startDown(info: AliyunDownloadMediaInfo) {
        info.vidAuth?.let {
            mDownloadManager?.setmVidAuth(it)
        }
        mDownloadManager?.prepareDownload(info.vidAuth, info)
    }

    private fun initDownloadManager() {
        val manager = AliyunDownloadManager.getInstance(mActivity.applicationContext)
        // The directory is base path/user id/cateId. For example, cateId "12" gives
        // <base>/<user>/12, and with no ViewModel the last segment is "0".
        manager.setDownloadDir("${AppTypeUtil.getVideoDownLoadPath()}/${UserUtils.getBigUserID()}/${mDownViewModel?.cateId ?: "0"}")
        manager.addDownloadInfoListener(this)
        this.mDownloadManager = manager
    }

    /**
     * Uses postValue, so the list can be delivered from a non-main thread.
     */
    override fun showDownList(list: List<AliyunDownloadMediaInfo>) {
        mDownViewModel?.mDownloadMediaLists?.postValue(list)
    }

    override fun downVideoByVidAuth(vidAuth: VidAuth, info: AliyunDownloadMediaInfo) {
        mDownloadManager?.setmVidAuth(vidAuth)
        mDownloadManager?.prepareDownload(vidAuth, info)
    }

    /**
     * Toggles the item: a download in Start status is paused, and any other status starts
     * immediately.
     */
    private fun changeDownStatus(bean: AliyunDownloadMediaInfo) {
        if (bean.status == AliyunDownloadMediaInfo.Status.Start) {
            mDownloadManager?.pauseDownload(bean)
        } else {
            mDownloadManager?.startDownloadNow(bean)
        }
    }

    /**
     * A download request first asks the presenter for auth; preparation continues in
     * downVideoByVidAuth.
     */
    override fun onDown(info: AliyunDownloadMediaInfo?) {
        info?.let {
            mPresenter.getVidAuth(it)
        }
    }

    /**
     * 视频信息准备完毕
     */
    override fun onPrepared(infos: MutableList<AliyunDownloadMediaInfo>?) {
        // Null or empty results are ignored, and only the first prepared item is handled.
        if (infos == null || infos.size <= 0) {
            return
        }
        //将准备完毕的视频添加到下载队列中
        val info = infos[0]
        // A known item is skipped with a toast when its saved file exists; otherwise it is
        // downloaded again.
        if (VideoGlobal.mDownloadMediaLists.contains(info)) {
            val savePath = VideoGlobal.mDownloadMediaLists[VideoGlobal.mDownloadMediaLists.indexOf(info)].savePath
            if (savePath != null && File(savePath).exists()) {
                ToastUtils.showShort("该视频已经下载")
            } else {
                mDownloadManager?.startDownload(info)
            }
        } else {
            // A new item is started, added to the global list, and both the not-downloaded page
            // and the presenter data are refreshed.
            mDownloadManager?.startDownload(info)
            if (!VideoGlobal.mDownloadMediaLists.contains(info)) {
                VideoGlobal.mDownloadMediaLists.add(info)
                LogUtils.d("superman", "onPrepared")
                noDownVideoFragment.postEventResume()
                mPresenter.findDownTypeData(mDownViewModel?.cateId ?: "")
            }
        }

    }

    /**
     * Adds only items not already in the global list (matched with contains), then refreshes even
     * when infos is null.
     */
    override fun onAdd(infos: MutableList<AliyunDownloadMediaInfo>?) {
        if (infos != null) {
            for (info in infos) {
                if (VideoGlobal.mDownloadMediaLists.contains(info)) {
                    continue
                }
                if (!VideoGlobal.mDownloadMediaLists.contains(info)) {
                    VideoGlobal.mDownloadMediaLists.add(info)
                }
            }
        }
        LogUtils.d("superman", "onAdd")
        noDownVideoFragment.postEventResume()
        mPresenter.findDownTypeData(mDownViewModel?.cateId ?: "")
    }

    /**
     * Start, progress and stop events all just redraw the item's row on the downloading page.
     */
    override fun onStart(info: AliyunDownloadMediaInfo?) {
        info?.let {
            videoDownLoadingFragment.updateData(it)
        }
    }

    override fun onProgress(info: AliyunDownloadMediaInfo?, percent: Int) {
        info?.let {
            videoDownLoadingFragment.updateData(it)
        }
    }

    override fun onStop(info: AliyunDownloadMediaInfo?) {
        info?.let {
            videoDownLoadingFragment.updateData(it)
        }
    }

    override fun onCompletion(info: AliyunDownloadMediaInfo?) {
        info?.let {
            // The updates run on the UI thread. Copying savePath into the global entry lets a
            // later onPrepared see the file as already downloaded.
            mActivity.runOnUiThread {
                if (VideoGlobal.mDownloadMediaLists != null && VideoGlobal.mDownloadMediaLists.contains(info)) {
                    VideoGlobal.mDownloadMediaLists[VideoGlobal.mDownloadMediaLists.indexOf(info)].savePath = info.savePath
                }
                videoDownLoadingFragment.downCompletion(it)
                localVideoFragment.downCompletion()
            }
        }
    }

    override fun onRequestVidAuth(info: AliyunDownloadMediaInfo?) {
        info?.let {
            mPresenter.getVidAuthByStart(it)
        }
    }

    override fun onError(info: AliyunDownloadMediaInfo?, code: ErrorCode?, msg: String?, requestId: String?) {
        // Expired-token errors refetch auth with getVidAuth. A null auth source, or an unknown
        // server error whose message says AuthInfo has expired, refetches with getVidAuthByStart,
        // but only when vid is set. Any other error just redraws the row.
        if (code?.value == ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED.value || code?.value == ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME.value) {
            info?.let {
                mPresenter.getVidAuth(it)
            }
        } else if (code?.value == ErrorCode.DOWNLOAD_ERROR_AUTH_SOURCE_NULL.value || (code?.value == ErrorCode.ERROR_SERVER_POP_UNKNOWN.value && msg != null && msg.contains("AuthInfo has expired"))) {
            if (info != null && info.vid != null) {
                mPresenter.getVidAuthByStart(info)
            }
        } else {
            info?.let {
                videoDownLoadingFragment.updateData(it)
            }
        }

    }

    override fun onWait(outMediaInfo: AliyunDownloadMediaInfo?) {
        outMediaInfo?.let {
            videoDownLoadingFragment.updateData(it)
        }
    }

    override fun onWaitAndStart(outMediaInfo: AliyunDownloadMediaInfo?, startMediaInfo: AliyunDownloadMediaInfo?) {
        // The displaced item is marked waiting and posted on downWait, then the other item is
        // started.
        outMediaInfo?.let {
            videoDownLoadingFragment.updateDownToWait()
            mDownViewModel?.downWait?.postValue(it)
        }
        startMediaInfo?.let {
            mDownloadManager?.startDownload(it)
        }
    }

    /**
     * Removes the item from the global list and always refreshes the not-downloaded page. On page
     * 2 the item is removed from the downloading list; on any other page the local list is
     * refreshed.
     */
    override fun onDelete(info: AliyunDownloadMediaInfo?) {
        info?.let {
            VideoGlobal.mDownloadMediaLists.remove(it)
            if (view_pager.currentItem == 2) {
                noDownVideoFragment.postEventResume()
                videoDownLoadingFragment.deleteVideo(it)
            } else {
                noDownVideoFragment.postEventResume()
                localVideoFragment.deleteVideo()
            }
        }
    }

    override fun onDeleteAll() {
        // Bulk deletion is only announced through the ViewModel so that observers can clear their
        // lists.
        mDownViewModel?.downDeleteAll?.postValue(true)
    }

    override fun onFileProgress(info: AliyunDownloadMediaInfo?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the listener so the manager stops calling into this fragment once its views
        // are gone.
        mDownloadManager?.removeDownloadInfoListener(this)
    }
}

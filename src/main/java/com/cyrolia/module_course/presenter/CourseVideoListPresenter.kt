/*
 * Drives a course category screen. After initData fills cate_id and media_id, refresh checks the
 * network and starts two independent requests: one returns category details for the header, title
 * and unlock area, the other returns the category's nested video tree. That tree is walked
 * recursively before it reaches the main thread, tagging each node with its depth, kind and
 * parent, and picking out the video whose id equals media_id. The tree is then stored in
 * CourseHelper and shown, and the picked video opens once. goToLive logs into a DWLive room and
 * opens the live page when login succeeds.
 */
package com.cyrolia.module_course.presenter

import android.os.Bundle
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.google.gson.Gson
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.help.CourseHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_course.contract.CourseVideoListContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CourseVideoListPresenter : BasePresenter<CourseVideoListContract.View>(), CourseVideoListContract.Presenter {
    var appId: String = ""
    var appType: String = ""
    var cate_id = ""// 类别id
    /**
     * Filled by the category info request and passed as the parent name of top-level videos when
     * the list is tagged.
     */
    var cate_name: String? = null
    /**
     * Id of a video to open automatically once the list loads; it is cleared after that jump so
     * later refreshes do not open it again.
     */
    var media_id = ""
    //需跳转的视频
    var jumpVideoDetails: ItemVideoDetailsBean? = null
    /**
     * Must run before refresh, because both requests are keyed by cate_id.
     */
    override fun initData(bundle: Bundle?) {
        cate_id = bundle?.getString("id").checkNullOrEmptyReturn0()
        media_id = bundle?.getString("media_id") ?: ""
        appId = detailAppId("")
        appType = detailAppType("")
    }

    override fun refresh() {
        // When offline it shows the no-network view and returns before any wait dialog or request.
        if (!NetworkUtils.isConnected()) {
            mView.showNowNetView()
            ToastUtils.showShort("无网络，请检查网络设置")
            return
        }
        mView.showWaitDialog("加载中")
        // Both requests run at the same time; only the list request hides the wait dialog, on
        // success or on failure.
        getCateVoidInfo()
        getCateVodList()
    }

    /**
     * 获取类别信息
     */
    private fun getCateVoidInfo() {
        addDispose(AllModelSingleton.getLeCourseModel().getCateVodInfo(cate_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                cate_name = it.title
                mView.showUnlockData(it)
                mView.showHeaderData(it.qq_tag_name, it.qq_icon_img, it.qq_num, it.wx_tag_name, it.wx_icon_img, it.wx_img)
                mView.showTitle(it.title)
            }, {
                ToastUtils.showShort("获取类别信息失败")
            })
        )
    }

    /**
     * 获取 类别下对应的视频列表数据
     */
    override fun getCateVodList() {
        //转换为树形结构
        addDispose(
            AllModelSingleton.getLeCourseModel().getCateVodListNew(cate_id).map {
                // Runs on the IO scheduler, so setIndexLevel also records jumpVideoDetails off the
                // main thread, before the subscriber reads it.
                for (itemVideoDetailsBean in it) {
                    setIndexLevel(itemVideoDetailsBean, 0, cate_id, cate_name ?: "")
                }
                it
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    CourseHelper.setVodList(it)
                    // Clears expand state kept for the previous tree so it is not applied to the
                    // new one.
                    CourseHelper.expandMap.clear()
                    mView.showVideoList(CourseHelper.getVodList(), cate_id)
                    //跳转
                    jumpVideoDetails?.let { it1 ->
                        if (media_id.checkNotEmpty() && (jumpVideoDetails != null)) {
                            goToVideoDetails(it1)
                            // Clearing both values makes the jump happen at most once per
                            // media_id.
                            media_id = ""
                            jumpVideoDetails = null
                        }
                    }
                    mView.hideDialog()

                }, {
                    // On failure the shared list is emptied and shown, so the screen does not keep
                    // items from an earlier load.
                    CourseHelper.getVodList().clear()
                    CourseHelper.expandMap.clear()
                    mView.showVideoList(CourseHelper.getVodList(), cate_id)
                    mView.hideDialog()
                }))
    }

    /**
     * Example: a top-level node with no aliyun_id gets level 0 and type 0, a group under it gets
     * level 1 and type 1, and a video (aliyun_id set) under that group gets type 2 with the
     * group's id and title as parent. A top-level video instead gets cate_id and cate_name as
     * parent.
     */
    private fun setIndexLevel(item: ItemVideoDetailsBean, level: Int, parentId: String, parentName: String) {
        item.item_level = level
        if (item.aliyun_id == null) {
            if (level == 0) {
                item.item_type = 0
            } else {
                item.item_type = 1
            }
        } else {
            item.item_type = 2
            item.parent_id = parentId
            item.parent_name = parentName
            //判定是否跳转视频
            if (media_id.checkNotEmpty() && media_id == item.id) {
                jumpVideoDetails = item
            }
        }
        // Recurses into every child whatever the node's type, so the call depth equals the depth
        // of the tree.
        item.list.forEach {
            setIndexLevel(it, level + 1, item.id, item.title)
        }
    }

    /**
     * 进入视频
     */
    override fun goToVideoDetails(videoDetails: ItemVideoDetailsBean) {

        // The whole bean goes over as JSON, so the player page must parse the same bean type.
        ARouter.getInstance().build("/course/NetVideoPlayActivity")
            .withString("videoDetails", Gson().toJson(videoDetails))
            .withString("cate_id", cate_id)
            .navigation()
    }

    /**
     * 进入直播间
     */
    override fun goToLive(videoDetails: ItemVideoDetailsBean?) {
        // TextUtils.isEmpty is also true for null, so past this line videoDetails is non-null,
        // which the !! below relies on.
        if (TextUtils.isEmpty(videoDetails?.rooms_id)) return
        //设置直播观看状态
        if (videoDetails?.is_watch != "1") {
            // The watched flag is set and the view refreshed before login, so it stays set even if
            // login fails.
            videoDetails?.is_watch = "1"
            mView.dataRefresh()
        }
        //登陆参数
        val info = LoginInfo()
        info.setRoomId(videoDetails!!.rooms_id)
        //直播服务账号id
        info.setUserId("YOUR_LIVE_USER_ID")
        info.setViewerName(UserUtils.getUserName())
        mView.showWaitDialog("正在加载直播间...")
        // On success the dialog closes and the live page opens; on failure the dialog closes with
        // a message and the user stays here.
        DWLive.getInstance().setDWLiveLoginParams(object : DWLiveLoginListener {
            override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
                mView.closeDialogInUi("")
                ARouter.getInstance().build("/course/LivePlayActivity").navigation()
            }

            override fun onException(e: DWLiveException) {
                mView.closeDialogInUi("登陆失败")
            }
        }, info)
        // Login must start after the parameters and listener are set.
        DWLive.getInstance().startLogin()
    }
}

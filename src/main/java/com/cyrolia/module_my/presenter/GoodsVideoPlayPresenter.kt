/*
 * Loads a list of preview videos and a start index from a Bundle, shows the list, and plays the
 * chosen entry. Playing an entry resets the shared PlayParameter flags and the view's cover,
 * title, collect and download state. It then requests play auth for the entry's aliyun_id on an IO
 * thread and passes a VideoVidAuth to the view on the main thread. initData must run before
 * refresh, and each new auth request disposes the previous one.
 */
package com.cyrolia.module_my.presenter

import android.os.Bundle

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.aliyunplayer.bean.VideoVidAuth
import com.cyrolia.aliyunplayer.constants.PlayParameter
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.find.GoodsVideoUrl
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_my.contract.GoodsVideoPlayContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class GoodsVideoPlayPresenter : BasePresenter<GoodsVideoPlayContract.View>(),
  GoodsVideoPlayContract.Presenter {

  /**
   * Starts empty and stays empty when the bundle has no list, so refresh then shows an empty list
   * and plays nothing.
   */
  private var trySeeList: MutableList<GoodsVideoUrl> = ArrayList()

  private var playPosition = 0
  private lateinit var mVidAuth: VideoVidAuth

  private var vidAuthDisposable: Disposable? = null

  override fun initData(bundle: Bundle?) {
    bundle?.apply {
      getString("goods_try_see_menu")?.let {
        trySeeList = GsonUtils.fromJson<MutableList<GoodsVideoUrl>>(
          it,
          GsonUtils.getListType(GoodsVideoUrl::class.java)
        )
      }
    }

    // A missing bundle or key gives index 0, the first entry.
    playPosition = bundle?.getInt("position") ?: 0
  }

  override fun refresh() {
    mView.showVodList(trySeeList)

    // Guards the index: with 3 entries and playPosition 3 the list is shown but nothing starts
    // playing.
    if (trySeeList.size > playPosition) {
      changePlayVideo(trySeeList[playPosition])
    }
  }

  override fun changePlayVideo(itemVideo: GoodsVideoUrl) {
    mView.setCoverUri(itemVideo.img_url)

    //重置变量
    PlayParameter.IS_FROM_LOCAL = false
    PlayParameter.IS_VIDEO = false
    PlayParameter.IS_MARQUEE = false
    mView.setMarqueeText("")

    PlayParameter.IS_PICTRUE = false
    PlayParameter.ADV_PICTURE_URL = ""

    PlayParameter.ADV_TYPE = "-1"
    PlayParameter.ADV_URL = ""

    mView.setCollectStateNo()
    mView.showVideoTitle("")

    mView.downStateNo()

    getVidAuth(itemVideo.aliyun_id)
  }


  /**
   * @param videoId 必传
   */
  override fun getVidAuth(videoId: String?) {
    // Disposing first means a slow reply for an earlier selection can no longer start playback
    // after the user switches videos.
    vidAuthDisposable?.dispose()
    if (videoId.isNullOrEmpty()) {
      ToastUtils.showShort("获取视频ID失败")
      return
    }
    val disposable = AllModelSingleton.getLeCourseModel().getVidAuth(videoId)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({
        // A fresh auth object is built for each reply, so the view never receives one that is
        // later changed.
        mVidAuth = VideoVidAuth()
        mVidAuth.vid = it.videoMeta.videoId
        mVidAuth.playAuth = it.playAuth

        // 点播服务所在区域
        mVidAuth.region = "cn-beijing"
        mView.playVideoByVidAuth(mVidAuth)

        // Reports the requested id, not the videoMeta id from the reply.
        mView.setPlayVodId(videoId)
      }, {
        ToastUtils.showShort("获取视频链接失败")
      })
    vidAuthDisposable = disposable
    // Also registered with the presenter so it is disposed when the presenter is torn down.
    addDispose(disposable)

  }

}

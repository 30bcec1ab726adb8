/*
 * Presenter for a single-video playback screen. initData reads the bundle, and refresh then hands
 * the current video to the view, which is expected to call changePlayVideo back. changePlayVideo
 * resets the shared PlayParameter flags, which the player reads, and chooses between a downloaded
 * file and an online play-auth request. The view then reports playback position so progress can be
 * saved to the local database and restored later. All network calls switch to the IO scheduler and
 * deliver results on the main thread. Disposables are registered through addDispose.
 */
package com.cyrolia.module_my.presenter

import android.os.Bundle
import android.text.TextUtils

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyrolia.aliyunplayer.bean.VideoVidAuth
import com.cyrolia.aliyunplayer.constants.PlayParameter
import com.cyrolia.lib_model.Event.VideoCollectEvent
import com.cyrolia.lib_model.VideoGlobal
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.bean.course.VideoPlayRecordBean
import com.cyrolia.lib_model.bean.course.VideoSpeedOfProgressBean
import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo
import com.cyrolia.lib_model.bean.linetiku.AdVodHorse
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.greendao.gen.CacheVideoBeanDao
import com.cyrolia.lib_model.greendao.gen.VideoSpeedOfProgressBeanDao
import com.cyrolia.lib_model.help.SqLiteHelper
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.SpMMKVUtil
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_my.contract.NetVideoPlayContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class NetVideoPlayPresenter : BasePresenter<NetVideoPlayContract.View>(), NetVideoPlayContract.Presenter {

    /**
     * Video currently shown. changePlayVideo replaces it, and most other methods read its id,
     * title and flags.
     */
    var videoDetails: ItemVideoDetailsBean? = null

    /**
     * Category id from the bundle. It narrows the download-cache lookup and is stored with saved
     * progress.
     */
    var cate_id = ""

    var app_id = ""

    var app_type = ""

    var isFromCollect = false

    /**
     * Built in the success path of getVidAuth and getDownVidAuth before any read, so the lateinit
     * is set by the time the view receives it.
     */
    private lateinit var mVidAuth: VideoVidAuth

    /**
     * Holds only the latest play-auth request, so starting a new video can cancel a response that
     * is still pending for the old one.
     */
    private var vidAuthDisposable: Disposable? = null

    /**
     * Scrolling-text settings looked up once per screen from app_type. changePlayVideo reuses them
     * for every video.
     */
    var horseAd: AdVodHorse? = null

    override fun initData(bundle: Bundle?) {
        isFromCollect = bundle?.getBoolean("is_coll") ?: false
        cate_id = bundle?.getString("cate_id") ?: ""
        // A missing "videoDetails" string makes Gson return null, which leaves refresh with
        // nothing to play.
        videoDetails = Gson().fromJson(
            bundle?.getString("videoDetails"),
            object : TypeToken<ItemVideoDetailsBean?>() {}.type
        )
        // Both ids pass through detailAppId/detailAppType, so the bundle values may be replaced by
        // those helpers.
        app_id = detailAppId(bundle?.getString("app_id"))
        app_type = detailAppType(bundle?.getString("app_type"))
        horseAd = app_type?.let { TiKuOnLineHelper.getVodHorseAd(it) }
    }

    override fun refresh() {
        videoDetails?.let {
            mView.changePlayVideo(it)
        }
    }

    override fun changePlayVideo(itemVideo: ItemVideoDetailsBean) {
        // Cancels any auth request from the previous video so its late result cannot start the
        // wrong stream.
        vidAuthDisposable?.dispose()
        mView.playNextPro()
        videoDetails = itemVideo
        // The screen-level ids are overwritten only when the video carries both of them; a video
        // with just one keeps the previous pair.
        if (!TextUtils.isEmpty(itemVideo.app_id) && !TextUtils.isEmpty(itemVideo.app_type)) {
            app_id = itemVideo.app_id
            app_type = itemVideo.app_type
        }
        SpMMKVUtil.getDefault().encode("videoPlayHistory", itemVideo.id)

        // PlayParameter is global state read by the player. Every flag is reset here so that ad or
        // marquee settings from the previous video do not carry over.
        PlayParameter.IS_FROM_LOCAL = false
        PlayParameter.IS_VIDEO = false
        if (horseAd != null) {
            if (horseAd?.is_horse.equals("1")) {
                PlayParameter.IS_MARQUEE = true
                mView.setMarqueeText("${emptyWithDefault(horseAd?.horse, "")}")
            } else {
                PlayParameter.IS_MARQUEE = false
                mView.setMarqueeText("")
            }
        } else {
            PlayParameter.IS_MARQUEE = false
            mView.setMarqueeText("")
        }

        if (itemVideo.new_ad_img_url.isNullOrEmpty()) {
            PlayParameter.IS_PICTRUE = false
            PlayParameter.ADV_PICTURE_URL = ""
        } else {
            PlayParameter.IS_PICTRUE = true
            PlayParameter.ADV_PICTURE_URL = itemVideo.new_ad_img_url
        }

        // The ad type is keyed on and_ad_url, not on new_ad_type. A type without a URL therefore
        // becomes "-1".
        if (itemVideo.and_ad_url.isNullOrEmpty()) {
            PlayParameter.ADV_TYPE = "-1"
            PlayParameter.ADV_URL = ""
        } else {
            PlayParameter.ADV_TYPE = itemVideo.new_ad_type
            PlayParameter.ADV_URL = itemVideo.and_ad_url
        }

        if (itemVideo.is_coll == "0") {
            mView.setCollectStateNo()
        } else {
            mView.setCollectStateYes()
        }

        mView.showVideoTitle(itemVideo.title)
        // A cached copy must match media id, category, chapter (parent_id) and the signed-in user.
        // Only the first match is used.
        val list = SqLiteHelper.getCacheVideoBeanDao().queryBuilder().where(
            CacheVideoBeanDao.Properties.Media_id.eq(itemVideo.id),
            CacheVideoBeanDao.Properties.Cate_id.eq(cate_id),
            CacheVideoBeanDao.Properties.Chapter_id.eq(itemVideo.parent_id),
            CacheVideoBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID())
        ).list()
        if (list != null && list.isNotEmpty()) {
            // 已下载
            mView.downStateYes()
            var videoInfo = list[0]
            // Status "4" marks a finished download. Even then, the file may have been deleted, so
            // it falls back to online playback.
            if (videoInfo.status == "4") {// 本地缓存，但是判断文件是否存在
                PlayParameter.IS_VIDEO = false
                if (FileUtils.isFileExists(videoInfo.path)) {
                    mView.playLocalVideo(
                        mediaId = itemVideo.id,
                        localPath = videoInfo.path!!
                    )
                } else {
                    getVidAuth(itemVideo.id, itemVideo.aliyun_id)
                }
            } else {// 未下载，也是获取阿里云id
                getVidAuth(itemVideo.id, itemVideo.aliyun_id)
            }
        } else {
            // 未下载
            mView.downStateNo()
            getVidAuth(itemVideo.id, itemVideo.aliyun_id)
        }
        // Reached on every path, including local playback, so views are counted even for offline
        // viewing.
        addVideoPlayNum(itemVideo)
    }

    override fun getVidAuth(mediaId: String, videoId: String?) {
        vidAuthDisposable?.dispose()
        // No online playback is possible without the video's remote id, so the call stops after a
        // toast.
        if (videoId.isNullOrEmpty()) {
            ToastUtils.showShort("获取视频ID失败")
            return
        }
        addDispose(AllModelSingleton.getLeCourseModel().getVidAuth(videoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { data ->
                    VideoGlobal.mPlayAuth = data.playAuth
                    mVidAuth = VideoVidAuth()
                    mVidAuth.mediaId = mediaId
                    mVidAuth.vid = data.videoMeta.videoId
                    mVidAuth.playAuth = data.playAuth
                    mVidAuth.region = VideoGlobal.mRegion
                    if (videoDetails != null) {
                        // When the video has an ad, a second auth request is made for the ad id.
                        // Its disposable replaces the outer one, so a later video change cancels
                        // the ad request.
                        if (videoDetails?.is_ad == "1" && !videoDetails?.ad_high_url.isNullOrEmpty()) {
                            // 是否开启广告
                            PlayParameter.IS_VIDEO = true
                            PlayParameter.ADV_VIDEO_URL = videoDetails?.ad_high_url
                            addDispose(AllModelSingleton.getLeCourseModel()
                                .getVidAuth(videoDetails?.ad_high_url!!)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    {
                                        VideoGlobal.mAdPlayAuth = it.playAuth
                                        // The main video plays whether the ad auth succeeds or
                                        // fails. Only VideoGlobal.mAdPlayAuth differs.
                                        mView.playVideoByVidAuth(mVidAuth)
                                    },
                                    {
                                        mView.playVideoByVidAuth(mVidAuth)
                                    }
                                ).also { vidAuthDisposable = it })
                        } else {
                            PlayParameter.IS_VIDEO = false
                            mView.playVideoByVidAuth(mVidAuth)
                        }
                    } else {
                        mView.playVideoByVidAuth(mVidAuth)
                    }

                }, {
                    ToastUtils.showShort("获取视频链接失败")
                }
            ).also { vidAuthDisposable = it })
    }

    /**
     * Same auth request as getVidAuth, but it does not touch PlayParameter. The result goes to the
     * view's download path together with the original download info.
     */
    override fun getDownVidAuth(info: AliyunDownloadMediaInfo) {
        addDispose(AllModelSingleton.getLeCourseModel().getVidAuth(info.vid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { data ->
                    VideoGlobal.mPlayAuth = data.playAuth
                    mVidAuth = VideoVidAuth()
                    mVidAuth.mediaId = info.mediaId
                    mVidAuth.vid = data.videoMeta.videoId
                    mVidAuth.playAuth = data.playAuth
                    mVidAuth.region = VideoGlobal.mRegion
                    mView.downVideoByVidAuth(mVidAuth, info)
                }, {
                    ToastUtils.showShort("获取视频链接失败")
                }
            ))
    }

    override fun doCollect() {
        mView.showWaitDialog("加载中")
        // The same request is sent for both directions. On success the local is_coll value decides
        // which way to flip. Other screens learn of it through VideoCollectEvent.
        addDispose(AllModelSingleton.getLeCourseModel()
            .cancelCollectVideo(cate_id, videoDetails?.id ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                // 收藏
                if (videoDetails?.is_coll == "0") {
                    videoDetails?.is_coll = "1"
                    mView.setCollectStateYes()
                    EventBus.getDefault().post(VideoCollectEvent(videoDetails?.id ?: "", true))
                } else {
                    videoDetails?.is_coll = "0"
                    mView.setCollectStateNo()
                    EventBus.getDefault().post(VideoCollectEvent(videoDetails?.id ?: "", false))
                }
            }, {
                mView.hideDialog()
            }))
    }

    override fun addSpeedProgressToDb(currentPosition: Int, totalPosition: Int) {
        // Zero or negative positions are ignored, which also guards the division below.
        if (videoDetails != null && currentPosition > 0 && totalPosition > 0) {
            // Integer percentage, e.g. current 30000 of total 120000 gives 30000*100/120000 = 25.
            videoDetails?.speedOfProgress = (currentPosition * 100 / totalPosition)
            val progressInfo = VideoSpeedOfProgressBean()
            progressInfo.media_id = videoDetails?.id?.toLong() ?: 0
            progressInfo.big_user_id = UserUtils.getBigUserID()
            progressInfo.progress = videoDetails?.speedOfProgress!!
            progressInfo.course_type = "1"
            progressInfo.cate_id = checkNullOrEmptyReturn0(cate_id).toInt()
            progressInfo.current_progress = currentPosition.toLong()
            // insertOrReplace keeps one progress row per key, so repeated calls during playback
            // overwrite rather than accumulate.
            SqLiteHelper.getVideoSpeedOfProgressDao().insertOrReplaceInTx(progressInfo)
        }
    }

    /**
     * 跳转到历史播放的进度
     */
    override fun seekToHistoryPosition(duration: Int) {
        // unique() expects at most one row per user, media id and course type "1".
        val progressInfo = SqLiteHelper.getVideoSpeedOfProgressDao().queryBuilder().where(
            VideoSpeedOfProgressBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID()),
            VideoSpeedOfProgressBeanDao.Properties.Media_id.eq(videoDetails?.id),
            VideoSpeedOfProgressBeanDao.Properties.Course_type.eq("1")
        ).unique()
        // 小于等于0和大于等于99的不要考虑
        if (progressInfo != null && duration > 0 && progressInfo.progress > 0 && progressInfo.progress < 99) {
            // The exact saved position is preferred. If it is missing or not inside the new
            // duration, the saved percentage is used: progress 25 with duration 120000 seeks to
            // 25*120000/100 = 30000.
            if (progressInfo.current_progress >= 1 && progressInfo.current_progress < duration) {
                mView.seekToPosition(progressInfo.current_progress.toInt())
            } else {
                mView.seekToPosition((progressInfo.progress * duration / 100))
            }
        }
    }

    override fun getNowMediaId(): String {
        return videoDetails?.id ?: ""
    }

    override fun addRecord() {
        val data = VideoPlayRecordBean()
        // With no category from the bundle, the video's course_id stands in as the record's
        // category.
        data.cate_id = if (cate_id.isEmpty()) {
            videoDetails?.course_id ?: ""
        } else {
            cate_id
        }
        data.meida_id = videoDetails?.id ?: ""
        data.media_name = videoDetails?.title ?: ""
        AllModelSingleton.getLeCourseModel()
            .videoPlayRecord(GsonUtils.toJson(data))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The history-refresh event is posted on success and on failure alike.
                EventBus.getDefault().post("update_video_history")
            }, {
                // 错误了还是继续
                EventBus.getDefault().post("update_video_history")
            })
    }

    /**
     * 添加视频浏览量
     */
    override fun addVideoPlayNum(itemVideo: ItemVideoDetailsBean) {
        // Uses videoDetails rather than the parameter. From changePlayVideo both are the same
        // object, since videoDetails was already assigned. Outcomes are ignored.
        addDispose(AllModelSingleton.getLeCourseModel().addPlayVideoNum(videoDetails?.id ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {

                }, {

                }
            ))
    }

    override fun downVod() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("无网络，请检查网络设置")
            return
        }
        // Both the local id and the remote id are needed to queue a download.
        if (videoDetails?.id.isNullOrEmpty() || videoDetails?.aliyun_id.isNullOrEmpty()) {
            ToastUtils.showShort("视频ID获取失败")
            return
        }
        // Lookup by media id and category in VideoGlobal's download records. A hit blocks a second
        // download.
        val infoLocal = VideoGlobal.getDownInfoById(videoDetails?.id, cate_id)
        if (infoLocal != null) {
            ToastUtils.showShort("此视频已下载")
        } else {
            // The smart cast needs a local value, and a null video simply ends the call.
            val videoInfo = videoDetails ?: return
            mView.startDownVod(videoInfo)
        }
    }

}

/*
 * Pairs an online course player view with its presenter. The presenter fetches VidAuth credentials
 * for playback and for a download item, saves playback progress, records plays and play counts,
 * switches videos, seeks to a saved position, toggles collect and starts a download; getNowMediaId
 * exposes the current media id. The view plays from a VidAuth or from a local path, starts
 * downloads, and mirrors download and collect state through paired yes and no calls.
 */
package com.cyrolia.module_my.contract

import com.aliyun.player.source.VidAuth
import com.cyrolia.aliyunplayer.bean.VideoVidAuth
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo

interface NetVideoPlayContract {

    interface Presenter : IPresenter<View> {
        /**
         * 获取VidAuth
         */
        fun getVidAuth(mediaId: String, videoId: String?)

        /**
         * 保存播放进度到数据库
         */
        fun addSpeedProgressToDb(currentPosition: Int, totalPosition: Int)

        /**
         * 添加播放记录
         */
        fun addRecord()

        /**
         * 播放次数+1
         */
        fun addVideoPlayNum(itemVideo: ItemVideoDetailsBean)

        /**
         * 更换当前的播放视频
         */
        fun changePlayVideo(itemVideo: ItemVideoDetailsBean)

        fun getDownVidAuth(info: AliyunDownloadMediaInfo)

        /**
         * 快进到历史播放位置
         */
        fun seekToHistoryPosition(duration: Int)

        fun doCollect()

        fun getNowMediaId(): String

        fun downVod()
    }

    interface View : IBaseView {
        /**
         * 通过VidAuth播放视频
         */
        fun playVideoByVidAuth(vidAuth: VideoVidAuth)

        /**
         * Unlike playVideoByVidAuth, this takes the player SDK's VidAuth together with the
         * download item it belongs to.
         */
        fun downVideoByVidAuth(
            vidAuth: VidAuth,
            info: AliyunDownloadMediaInfo
        )

        /**
         * 更换播放的视频
         */
        fun changePlayVideo(videoDetails: ItemVideoDetailsBean)

        fun playNextPro()

        /**
         * 快进到播放位置
         */
        fun seekToPosition(position: Int)

        fun playLocalVideo(mediaId: String, localPath: String)

        fun showVideoTitle(title: String)

        fun startDownVod(itemVideo: ItemVideoDetailsBean)

        fun setMarqueeText(text: String)

        fun downStateNo()


        fun downStateYes()

        fun setCollectStateNo()

        fun setCollectStateYes()

    }

}

/*
 * Pairs a goods video player view with its presenter. The presenter fetches a VidAuth for a video
 * id, which may be null, and switches the current video to a chosen GoodsVideoUrl. The view plays
 * from that VidAuth and receives the video list, cover image, title, seek position, current video
 * id and marquee text, plus reset calls for download and collect state.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.aliyunplayer.bean.VideoVidAuth
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.GoodsVideoUrl

interface GoodsVideoPlayContract {

    interface View : IBaseView {
        /**
         * 通过VidAuth播放视频
         */
        fun playVideoByVidAuth(vidAuth: VideoVidAuth)

        /**
         * 显示vodList
         */
        fun showVodList(list: List<GoodsVideoUrl>)

        /**
         * 设置封面图片
         */
        fun setCoverUri(imgUrl: String)

        fun showVideoTitle(title: String)

        /**
         * 快进到播放位置
         */
        fun seekToPosition(position: Int)

        /**
         * 更换播放的视频id
         */
        fun setPlayVodId(vodId: String)

        fun setMarqueeText(text: String)

        fun downStateNo()

        fun setCollectStateNo()

    }

    interface Presenter : IPresenter<View> {
        /**
         * 获取VidAuth
         */
        fun getVidAuth(videoId: String?)

        /**
         * 更换当前的播放视频
         */
        fun changePlayVideo(itemVideo: GoodsVideoUrl)
    }

}

/*
 * Pairs a download-list presenter with its view. The presenter loads items for a category id,
 * resolves video names by id, handles tab selection and fetches a VidAuth for a download item. The
 * view shows the list and receives either the VidAuth with its item to download, or only the item
 * to start.
 */
package com.cyrolia.module_my.contract

import com.aliyun.player.source.VidAuth
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.base.interfaces.IView
import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo

interface CourseVideoDownContract {

    interface Presenter : IPresenter<View> {
        fun findDownTypeData(cateId: String)

        /**
         * 获取VidAuth
         */
        fun getVidAuth(info: AliyunDownloadMediaInfo)

        fun videoNameById(videoId: String): String

        fun onTabSelect(position: Int)

        fun getVidAuthByStart(info: AliyunDownloadMediaInfo)
    }

    interface View : IView {
        /**
         * 显示下载列表
         */
        fun showDownList(list: List<AliyunDownloadMediaInfo>)

        fun downVideoByVidAuth(
            vidAuth: VidAuth,
            info: AliyunDownloadMediaInfo
        )

        fun startDown(
            info: AliyunDownloadMediaInfo
        )
    }

}

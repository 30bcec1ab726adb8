package com.cyrolia.module_course.presenter

import com.cyrolia.lib_model.VideoGlobal
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo
import com.cyrolia.lib_model.download.AliyunDownloadManager
import com.cyrolia.lib_model.help.CourseHelper
import com.cyrolia.module_my.contract.CourseLocalVideoContract

/**
 * The "downloaded" tab: the course's videos whose download is complete, in the course's chapters.
 * The list is also kept as CourseHelper's download list, which the player's catalogue shows for
 * videos opened from here.
 */
class CourseLocalVideoPresenter : BasePresenter<CourseLocalVideoContract.View>(), CourseLocalVideoContract.Presenter {

    private var isVideoEdit = false
    private var cateId = ""
    private var alreadyDownList: List<ItemVideoDetailsBean> = emptyList()

    fun isVideoEdit() = isVideoEdit

    fun setVideoEdit(videoEdit: Boolean) {
        isVideoEdit = videoEdit
    }

    /** The downloaded videos of the last load. */
    fun getAlreadyDownList() = alreadyDownList

    override fun getGratisClassList(cateId: String) {
        this.cateId = cateId
        val downloads = VideoGlobal.mDownloadMediaLists
        val tree = filterVideoTree(CourseHelper.getVodList()) {
            downloads != null &&
                    VideoGlobal.getDownInfoById(it.id, cateId)?.status == AliyunDownloadMediaInfo.Status.Complete
        }
        CourseHelper.setDownVodList(tree)
        alreadyDownList = videosOf(tree)
        mView.showVideoList(tree)
    }

    /** Deletes the downloaded files of the videos, then leaves edit mode and reloads. */
    fun deleteVideo(list: List<ItemVideoDetailsBean>) {
        val manager = AliyunDownloadManager.getInstance(BaseApplication.context())
        list.toList().forEach { manager.deleteFile(it, cateId) }
        mView.showDeleteSuccess()
        getGratisClassList(cateId)
    }

    override fun refresh() {
        getGratisClassList(cateId)
    }
}

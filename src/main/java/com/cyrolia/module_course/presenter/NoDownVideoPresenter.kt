package com.cyrolia.module_course.presenter

import com.cyrolia.lib_model.VideoGlobal
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.help.CourseHelper
import com.cyrolia.module_my.contract.NoDownVideoContract

/**
 * The "not downloaded" tab: the course's videos that are neither downloaded nor in the download
 * list, in the course's chapters.
 */
class NoDownVideoPresenter : BasePresenter<NoDownVideoContract.View>(), NoDownVideoContract.Presenter {

    override fun getGratisClassList(cateId: String) {
        val downloads = VideoGlobal.mDownloadMediaLists
        mView.showVideoList(filterVideoTree(CourseHelper.getVodList()) {
            !it.aliyun_id.isNullOrEmpty() && (downloads == null || VideoGlobal.getDownInfoById(it.id, cateId) == null)
        })
    }

    override fun refresh() {
    }
}

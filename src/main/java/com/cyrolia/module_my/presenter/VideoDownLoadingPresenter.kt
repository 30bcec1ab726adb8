/*
 * Holds two boolean flags that start false and are set by callers. Only the edit flag can be read
 * back. refresh and onEditClick have empty bodies.
 */
package com.cyrolia.module_my.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.module_my.contract.VideoDownLoadingContract

class VideoDownLoadingPresenter:BasePresenter<VideoDownLoadingContract.View>(), VideoDownLoadingContract.Presenter{
    private var isVideoEdit = false
    private var isAllDown = false
    fun isVideoEdit() = isVideoEdit
    fun setVideoEdit(videoEdit: Boolean) {
        isVideoEdit = videoEdit
    }
    fun setAllDown(allDown: Boolean) {
        isAllDown = allDown
    }
    override fun refresh() {

    }

    override fun onEditClick() {

    }
}

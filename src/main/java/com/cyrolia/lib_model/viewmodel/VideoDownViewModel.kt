/*
 * Holds shared LiveData holders for the video download screens: per-item download events, bulk
 * lists for start-all, pause-all and deletions, edit-mode flags, page index and a local-video
 * flag. It has no logic of its own; components post to these holders and observe them, and the
 * values outlive configuration changes as ViewModel state.
 */
package com.cyrolia.lib_model.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo

/**
 *下载视图模型
 */
class VideoDownViewModel : ViewModel() {
    /**
     * Empty until a caller assigns it; nothing in this class reads it.
     */
    var cateId: String = ""
    var mDownloadMediaLists = MutableLiveData<List<AliyunDownloadMediaInfo>>()
    var mDownStatusChange = MutableLiveData<AliyunDownloadMediaInfo>()
    var downPrepared = MutableLiveData<AliyunDownloadMediaInfo>()
    private var downStart = MutableLiveData<AliyunDownloadMediaInfo>()
    /**
     * Returns the private holder itself, not a read-only LiveData, so callers can post to it as
     * well as observe it; getDownProgress and getDownStop work the same way.
     */
    fun getDownStart() = downStart
    private var downProgress = MutableLiveData<AliyunDownloadMediaInfo>()
    fun getDownProgress() = downProgress
    private var downStop = MutableLiveData<AliyunDownloadMediaInfo>()
    fun getDownStop() = downStop
    var downWait = MutableLiveData<AliyunDownloadMediaInfo>()
    var downDeleteAll = MutableLiveData<Boolean>()
    var localEditStatus = MutableLiveData<Boolean>()
    var downEditStatus = MutableLiveData<Boolean>()
    var downHomeEditStatus = MutableLiveData<Boolean>()
    var downLoadingDelete = MutableLiveData<List<AliyunDownloadMediaInfo>>()
    var downLocalDelete = MutableLiveData<List<ItemVideoDetailsBean>>()
    var videoDown = MutableLiveData<List<ItemVideoDetailsBean>>()
    var startAllDown = MutableLiveData<List<AliyunDownloadMediaInfo>>()
    var pauseAllDown = MutableLiveData<List<AliyunDownloadMediaInfo>>()
    var pageChange = MutableLiveData<Int>()
    var isHaveLocalVideo = MutableLiveData<Boolean>()
}

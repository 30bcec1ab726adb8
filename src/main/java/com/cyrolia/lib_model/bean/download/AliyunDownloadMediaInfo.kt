package com.cyrolia.lib_model.bean.download

import com.aliyun.player.source.VidAuth

/**
 * A video in the download queue. Two infos are equal when they name the same cached row (media,
 * category, chapter and user, the unique index of CACHE_VIDEO_BEAN), so list lookups find an
 * item again after its status or progress changed.
 */
class AliyunDownloadMediaInfo {

    enum class Status { Prepare, Wait, Start, Stop, Complete }

    var mediaId: String = ""
    var vid: String = ""
    var cateId: String? = null
    var chapterId: String? = null
    var bigUserId: String? = null
    var title: String? = null
    var coverUrl: String? = null
    var duration: Long = 0
    var savePath: String? = null
    var progress: Int = 0
    var size: Long = 0
    var status: Status? = null
    var isSelected: Boolean = false
    var vidAuth: VidAuth? = null

    /**
     * Fills this info from a cached row. Status codes follow AliyunDatabaseManager: "1" Start,
     * "2" Wait, "4" Complete, anything else Stop.
     */
    fun changeCacheToInfo(cache: CacheVideoBean) {
        mediaId = cache.media_id ?: ""
        vid = cache.aliyun_id ?: ""
        cateId = cache.cate_id
        chapterId = cache.chapter_id
        bigUserId = cache.big_user_id
        title = cache.name
        coverUrl = cache.img_url
        savePath = cache.path
        duration = cache.duration
        progress = cache.progress
        size = cache.size
        status = when (cache.status) {
            "1" -> Status.Start
            "2" -> Status.Wait
            "4" -> Status.Complete
            else -> Status.Stop
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AliyunDownloadMediaInfo) return false
        return mediaId == other.mediaId && cateId == other.cateId &&
                chapterId == other.chapterId && bigUserId == other.bigUserId
    }

    override fun hashCode(): Int {
        var result = mediaId.hashCode()
        result = 31 * result + (cateId?.hashCode() ?: 0)
        result = 31 * result + (chapterId?.hashCode() ?: 0)
        result = 31 * result + (bigUserId?.hashCode() ?: 0)
        return result
    }
}

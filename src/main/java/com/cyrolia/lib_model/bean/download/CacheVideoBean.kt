package com.cyrolia.lib_model.bean.download

/**
 * greenDAO entity of a cached (downloaded) video, table CACHE_VIDEO_BEAN (see CacheVideoBeanDao).
 * status holds AliyunDatabaseManager's codes: "1" downloading, "2" waiting, "3" stopped,
 * "4" completed. The constructor order is the column order the DAO reads.
 */
class CacheVideoBean(
    var cate_id: String? = null,
    var media_id: String? = null,
    var aliyun_id: String? = null,
    var chapter_id: String? = null,
    var name: String? = null,
    var img_url: String? = null,
    var path: String? = null,
    var duration: Long = 0,
    var progress: Int = 0,
    var size: Long = 0,
    var status: String? = null,
    var down_time: Long? = null,
    var course_type: String? = null,
    var s_num: String? = null,
    var big_user_id: String? = null
)

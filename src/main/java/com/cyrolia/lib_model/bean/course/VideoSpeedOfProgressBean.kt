package com.cyrolia.lib_model.bean.course

/**
 * greenDAO entity of how far a user has watched a video, table VIDEO_SPEED_OF_PROGRESS_BEAN (see
 * VideoSpeedOfProgressBeanDao). progress is a percentage, current_progress the position in ms.
 * The constructor order is the column order the DAO reads.
 */
class VideoSpeedOfProgressBean(
    var id: Long? = null,
    var media_id: Long? = null,
    var big_user_id: String? = null,
    var progress: Int = 0,
    var cate_id: Int = 0,
    var current_progress: Long = 0,
    var course_type: String? = null
)

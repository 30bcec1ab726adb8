package com.cyrolia.lib_model.bean.course

/**
 * Every field may be null; Duration is text, so callers parse it.
 */
data class VideoMetaBean(
    var Status: String?="",
    var VideoId: String?="",
    var Title: String?="",
    var Duration: String?="",
    var CoverURL: String?=""

)

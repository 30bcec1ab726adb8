package com.cyrolia.lib_model.bean.course

/**
 * Property names stay capitalised; a name-matching mapper needs them unchanged.
 */
data class VidAuthBean(
    var VideoMeta: VideoMetaBean,
    var RequestId: String?="",
    var PlayAuth: String?=""
)

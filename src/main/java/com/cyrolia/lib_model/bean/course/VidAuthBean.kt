package com.cyrolia.lib_model.bean.course

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys are capitalised; @SerializedName maps the ones read under lower-case names.
 */
data class VidAuthBean(
    @SerializedName("VideoMeta") var videoMeta: VideoMetaBean,
    var RequestId: String?="",
    @SerializedName("PlayAuth") var playAuth: String?=""
)

/*
 * Video metadata nested in VidAuthBean; Gson maps VideoId to videoId, other properties match keys
 * by name.
 */
package com.cyrolia.lib_model.bean.course

import com.google.gson.annotations.SerializedName

data class VideoMetaBean(
    var Status: String?="",
    @SerializedName("VideoId") var videoId: String?="",
    var Title: String?="",
    var Duration: String?="",
    var CoverURL: String?=""

)

/*
 * Serializable record of eight read-only string fields, each preset to empty, so Kotlin callers
 * cannot reassign them.
 */
package com.cyrolia.lib_model.bean.find

import java.io.Serializable

class GoodsVideoUrl : Serializable {
    val vod_type: String = ""
    val img_url: String = ""
    val video_url: String = ""
    val aliyun_id: String = ""
    val title: String = ""
    val video_explain: String = ""
    val test_explain: String = ""
    val duration: String = ""
}

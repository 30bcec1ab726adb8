/*
 * Holds a media record as mutable string fields that default to empty, plus a nullable VidAuth
 * from the Aliyun player library.
 */
package com.cyrolia.lib_model.bean.tiku

import com.aliyun.player.source.VidAuth

data class TiKuMediaBean(
    var media_id: String = "",
    var question_id: String = "",
    var filename: String = "",
    var thumb_url: String = "",
    var file_url: String = "",
    var web_url: String = "",
    var duration: String = "",
    var free_duration: String = "",
    var description: String = "",
    var aliyun_id: String = "",
    var test_aliyun_id: String = "",
    var service_id: String = "",
    var is_unlock: String = "",
    var vid_auth: VidAuth? = null,
    var is_top: String = ""
) {
    /**
     * Because it is declared in the body, the data class's equals, hashCode, copy and toString
     * ignore it.
     */
    var qtt_service_ids: String? = ""
}

/*
 * Holds one question media record; every field is nullable and reassignable.
 */
package com.cyrolia.lib_model.bean.linetiku

data class OnlineQuestionMedia(
    var id: String?,
    var title: String?,
    var explain: String?,
    var label_img: String?,
    var media_id: String?,
    var media_img: String?
)

/*
 * Holds a required share_img string, while share_txt may be null and needs checking.
 */
package com.cyrolia.lib_model.bean.online

data class ExamShareInfo(
    val share_img: String,
    val share_txt: List<String>?
)

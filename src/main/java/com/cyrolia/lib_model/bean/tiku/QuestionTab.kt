package com.cyrolia.lib_model.bean.tiku

/**
 * One home tab of a question bank. type "1" is random practice, "4" chapters, "5" past papers;
 * img_url is an optional corner badge placed by position ("left" or right).
 */
data class QuestionTab(
    var id: String = "",
    var type: String = "",
    var tabvalue: String = "",
    var is_show: String? = "",
    var img_url: String = "",
    var position: String? = ""
)

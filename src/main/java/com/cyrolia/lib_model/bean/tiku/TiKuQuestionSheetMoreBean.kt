package com.cyrolia.lib_model.bean.tiku

/**
 * One paper inside a sheet category, shown as a cover with a tag icon.
 */
data class TiKuQuestionSheetMoreBean(
    var sheet_id: String? = "",
    var sheet_type: String? = "",
    var img_url: String? = "",
    var tags_img_url: String? = ""
)

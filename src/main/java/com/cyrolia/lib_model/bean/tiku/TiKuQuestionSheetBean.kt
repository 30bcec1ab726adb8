package com.cyrolia.lib_model.bean.tiku

/**
 * A category of papers on the sheet tab; show_num limits how many of sheet_list are shown.
 */
data class TiKuQuestionSheetBean(
    var cate_id: String? = "",
    var cate_title: String? = "",
    var is_more: String? = "",
    var sheet_num: String? = "",
    var show_num: String = "",
    var sheet_list: MutableList<TiKuQuestionSheetMoreBean>? = null
)

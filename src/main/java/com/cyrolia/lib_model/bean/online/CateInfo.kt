/*
 * Immutable record of string fields plus a non-null list of Sheet items.
 */
package com.cyrolia.lib_model.bean.online

data class CateInfo(
    val cate_id: String,
    val cate_title: String,
    val is_more: String,
    val parent_id: String,
    val sheet_list: List<Sheet>,
    val sheet_num: String,
    val show_num: String
)

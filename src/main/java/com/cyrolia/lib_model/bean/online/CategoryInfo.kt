/*
 * Immutable record of eleven non-null String fields; unlike CateInfo, it has no nested Sheet list.
 */
package com.cyrolia.lib_model.bean.online

data class CategoryInfo(
    val app_type: String,
    val bg_img: String,
    val cate_id: String,
    val cate_title: String,
    val ctime: String,
    val is_del: String,
    val parent_id: String,
    val recommend: String,
    val show_num: String,
    val sort: String,
    val utime: String
)

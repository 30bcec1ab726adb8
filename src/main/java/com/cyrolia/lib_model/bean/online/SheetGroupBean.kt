/*
 * Pairs a non-null list of CateInfo entries with one non-null CategoryInfo value.
 */
package com.cyrolia.lib_model.bean.online

data class SheetGroupBean(
    val cate_info: List<CateInfo>,
    val category_info: CategoryInfo
)

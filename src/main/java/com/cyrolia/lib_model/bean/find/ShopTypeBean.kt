/*
 * Describes a shop category whose list nests child categories of the same type, empty by default.
 */
package com.cyrolia.lib_model.bean.find

data class ShopTypeBean(
    var id: String,
    var title: String,
    var app_type: String,
    var is_course: String,
    var list: MutableList<ShopTypeBean> = mutableListOf()
)

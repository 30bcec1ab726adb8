/*
 * Holds one coupon record as a mutable data class; every field has a default, so it can be built
 * with no arguments.
 */
package com.cyrolia.lib_model.bean.find

/**
 * Four fields are non-null; the rest, including both lists, which start empty, may be null.
 */
data class CouponItemBean(
    var id: String? = "",
    var coupon_tpl_id: String? = "",
    var start_time: String? = "",
    var end_time: String? = "",
    var use_status: String? = "",
    var title: String? = "",
    var type: String? = "",
    var is_superimposed: String? = "",
    var full: String? = "",
    var less: String? = "",
    var discount: String? = "",
    var explanation: String? = "",
    var explanation_simple: String? = "",
    var is_use: String? = "",
    var msg: String? = "",
    var goods_id: MutableList<String>? = mutableListOf(),
    var goods: MutableList<CouponGoods>? = mutableListOf(),
    var isOpen: Boolean = false,
    var limited_number_people: String = "",
    var status: String = "",
    var coupon_num: String = ""
)

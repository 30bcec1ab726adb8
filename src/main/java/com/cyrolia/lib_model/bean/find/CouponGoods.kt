/*
 * Holds a goods record as nullable string fields, each defaulting to empty except is_qtt, which
 * defaults to "0".
 */
package com.cyrolia.lib_model.bean.find

/**
 * @Description:
 * 发现页优惠券相关商品
 */
data class CouponGoods(
    var goods_id: String? = "",
    var goods_name: String? = "",
    var app_type: String? = "",
    var app_id: String? = "",
    var thumb: String? = "",
    var cate_id: String? = "",
    var is_chapter: String? = "",
    var type: String? = "",
    var courseType: String? = "",
    var courseName: String? = "",
    var is_qtt: String? = "0",
    var qtt_url: String? = ""
) {
    /**
     * Declared in the body rather than the constructor, so equals, hashCode, toString and copy
     * ignore it.
     */
    var qtt_service_ids: String? = ""
}

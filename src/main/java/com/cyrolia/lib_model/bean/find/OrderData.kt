/*
 * Holds one order record as constructor fields, mostly strings, plus a Gson JsonObject and an
 * optional list of ItemShopPropertyBean, and is marked Serializable.
 */
package com.cyrolia.lib_model.bean.find

import com.google.gson.JsonObject
import java.io.Serializable

/**
 * equals, hashCode, toString and copy use only these constructor parameters; countdown becomes "0"
 * when a Kotlin caller omits it.
 */
data class OrderData(
        val addr_info: String,
        val delivery_code: String,
        val delivery_type: String,
        val evaluate_str: String,
        val fee: String,
        val goods_desc: String,
        val goods_id: String,
        val goods_name: String,
        val goods_quantity: String,
        val img_url: String,
        val is_date_add: String,
        val is_evaluate: String,
        val order_amount: String,
        val orderid: String,
        val pay_status: String,
        val pay_type: String,
        val send_status: String,
        val start_date: String,
        val utime_str: String,
        val valid_time: String,
        val view_title: String,
        val view_type: String,
        val view_url: String,
        val ctime: String,
        val rsa_sign: JsonObject,
        val pay_down_time: String,
        val goods_property: String,
        var goods_price: String,
        var courseType: String,
        var is_qtt: String?,
        var qtt_url: String?,
        var label_text: String?,//标签
        var countdown: String? = "0",
        var jump_list: List<ItemShopPropertyBean>?
) : Serializable {
    /**
     * Declared in the body, so it is left out of equality and toString, and copy() resets it to 0.
     */
    var count_end_time: Long = 0//结束时间
}

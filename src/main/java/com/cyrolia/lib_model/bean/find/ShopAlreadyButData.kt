/*
 * Holds a goods message, a purchase flag stored as text, and optional extra text.
 */
package com.cyrolia.lib_model.bean.find

data class ShopAlreadyButData(
    val goods_message: String,
    val is_buy: String,
    val learn_more: String?
)

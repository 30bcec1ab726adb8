/*
 * Serializable address record whose fields are all strings, plus a purchase count (buy_num) that
 * defaults to one.
 */
package com.cyrolia.lib_model.bean.find

import java.io.Serializable

data class AddressData(
    var addr_city: String,
    var addr_code: String,
    var addr_detail: String,
    var addr_id: String,
    var addr_mobile: String,
    var addr_name: String,
    var addr_province: String,
    var addr_region: String,
    var city_id: String,
    var ctime: String,
    var is_default: String,
    var province_id: String,
    var region_id: String,
    var buy_num: Int = 1
) : Serializable {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it, unlike buy_num.
     */
    var quantity = 1
}

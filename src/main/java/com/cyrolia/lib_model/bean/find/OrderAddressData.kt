/*
 * Mutable record; list begins as an empty ArrayList but may be set to null.
 */
package com.cyrolia.lib_model.bean.find

class OrderAddressData {

    var orderid: String? = ""
    var goods_id: String? = ""
    var goods_quantity: String? = ""
    var list: List<OrderDetailAddress>? = ArrayList()

}

/*
 * Pairs an address id with a quantity, both nullable and empty by default.
 */
package com.cyrolia.lib_model.bean.find

data class DeliveryAddressBean(
    var addr_id: String? = "",
    var quantity: String? = ""
)

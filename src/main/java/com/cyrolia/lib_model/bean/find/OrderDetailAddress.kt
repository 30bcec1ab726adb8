/*
 * Mutable record pairing a contact's phone, name and address with string identifiers.
 */
package com.cyrolia.lib_model.bean.find

data class OrderDetailAddress(
        var phone: String,
        var name: String,
        var address: String,
        var num: String,
        var id: String,
        var addr_id: String
)

/*
 * Data holder pairing a quantity, an id and an address id, all as strings.
 */
package com.cyrolia.lib_model.bean.find

data class CommitOderAddressBean(
    var quantity: String,
    var id: String,
    var addr_id: String
)

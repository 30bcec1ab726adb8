package com.cyrolia.lib_model.bean.personal

/**
 * Result of changing an order's address; status "1" is success, otherwise msg says why.
 */
data class EditOrderAddressBean(
    var status: String? = "",
    var msg: String? = ""
)

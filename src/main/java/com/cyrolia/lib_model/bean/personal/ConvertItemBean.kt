package com.cyrolia.lib_model.bean.personal

/**
 * One redeemed activation code and the order it created.
 */
data class ConvertItemBean(
    var time: String? = "",
    var code: String? = "",
    var orderid: String? = null
)

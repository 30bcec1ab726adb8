/*
 * Wraps one fee string, which has no default and cannot be null.
 */
package com.cyrolia.lib_model.bean.find

data class DeliveryPriceBean(
    var fee: String
)

/*
 * Immutable price plus list of strings; either may be null, so callers must check.
 */
package com.cyrolia.lib_model.bean.find

data class PriceListData(
    val price: String?,
    val list: List<String>?
)

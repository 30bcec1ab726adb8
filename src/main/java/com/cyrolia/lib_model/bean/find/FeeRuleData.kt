/*
 * Fee rule with min, max and province ids, all required, and Java-serializable.
 */
package com.cyrolia.lib_model.bean.find

import java.io.Serializable

data class FeeRuleData(
    val is_delivery_price: String,
    val max: String,
    val min: String,
    val province_id: List<String>
):Serializable

/*
 * Mutable region record whose non-null child list holds City entries beneath this province.
 */
package com.cyrolia.lib_model.bean.find

data class Province(
        var child: List<City>,
        var id: String,
        var name: String,
        var parentid: String,
        var type: String

)

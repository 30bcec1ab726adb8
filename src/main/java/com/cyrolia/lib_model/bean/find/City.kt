/*
 * Data holder for a city and its list of child counties, not Serializable.
 */
package com.cyrolia.lib_model.bean.find

data class City(
    var child: List<County>,
    var id: String,
    var name: String,
    var parentid: String,
    var type: String
)

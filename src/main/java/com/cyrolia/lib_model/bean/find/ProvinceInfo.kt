package com.cyrolia.lib_model.bean.find

/**
 * Flat entry of the province / city / county picker, built from Province, City and County.
 */
data class ProvinceInfo(
    var id: String,
    var name: String,
    var parentid: String,
    var type: String
)

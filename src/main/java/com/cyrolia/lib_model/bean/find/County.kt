package com.cyrolia.lib_model.bean.find

/**
 * Description:
 * 地址   区/县
 */
data class County(
    var id: String,
    var name: String,
    var parentid: String,
    var type: String
)

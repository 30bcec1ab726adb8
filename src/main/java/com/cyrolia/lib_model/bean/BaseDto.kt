package com.cyrolia.lib_model.bean

/**
 * Bare response envelope without data; WebManager.flatResult passes it on when code is "200".
 */
open class BaseDto(
    var code: String? = "",
    var message: String? = ""
)

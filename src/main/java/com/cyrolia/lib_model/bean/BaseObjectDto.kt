/*
 * Open generic response wrapper carrying a single T payload.
 */
package com.cyrolia.lib_model.bean

open class BaseObjectDto<T>(
    var code: String,
    var data: T,
    var message: String,
    var server_time: String
)

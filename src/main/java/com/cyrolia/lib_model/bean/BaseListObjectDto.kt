/*
 * Generic response wrapper whose data payload is an ArrayList of T.
 */
package com.cyrolia.lib_model.bean

data class BaseListObjectDto<T>(
    var code: String,
    var server_time: String,
    var data: java.util.ArrayList<T>,
    var message: String,
    var time: String,
)

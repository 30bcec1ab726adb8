/*
 * Holds a key and value with nullable is_export text and a mutable check flag, false by default.
 */
package com.cyrolia.lib_model.bean.online

data class ExportInfo(
    val is_export: String?,
    val key: String,
    val value: String,
    var check: Boolean = false
    )

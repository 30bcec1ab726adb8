/*
 * Immutable record of five non-null strings; zipUrl alone is camelCase.
 */
package com.cyrolia.lib_model.bean.online

data class ExportDownInfo(
    val zipUrl: String,
    val share_url: String,
    val share_title: String,
    val share_subtitle: String,
    val share_img: String
)

/*
 * One report entry: time, tag id, tag name and type, each defaulting to empty.
 */
package com.cyrolia.lib_model.bean.linetiku

data class OnLineReportData(
    val ctime: String? = "",
    val tags_id: String? = "",
    val tags_name: String? = "",
    val type: String? = ""

)

package com.cyrolia.lib_model.bean.online

/**
 * 这段代码是Kotlin语言写的。它定义了一个数据类ExportHistoryBean。ExportHistoryBean包含了11个字段，分别是app_id、app_type、big_user_id、export_time、export_type、id、is_del、share_h5、tab、update_at、user_id。这些字段用来描述一个导出历史记录的信息。
 */
data class ExportHistoryBean(
    val app_id: String,
    val app_type: String,
    val big_user_id: String,
    val export_time: String,
    val export_type: String,
    val id: String,
    val is_del: String,
    val share_h5: String,
    val tab: String,
    val update_at: String,
    val user_id: String
)

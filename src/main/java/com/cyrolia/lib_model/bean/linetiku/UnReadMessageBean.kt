package com.cyrolia.lib_model.bean.linetiku

/**
 * Unread-message state of the user: total, system and personal unread counts.
 */
data class UnReadMessageBean(
    val num: String? = "0",
    val system_num: String? = "0",
    val personal_num: String? = "0"
)

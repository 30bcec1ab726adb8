package com.cyrolia.lib_model.bean.linetiku

/**
 * Unread-message state of the user. No field is read yet.
 */
class UnReadMessageBean

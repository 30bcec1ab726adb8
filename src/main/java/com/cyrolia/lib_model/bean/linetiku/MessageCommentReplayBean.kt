/*
 * Carries only the reply text nested inside a comment bean.
 */
package com.cyrolia.lib_model.bean.linetiku

class MessageCommentReplayBean {
    var content: String? = "" //回复内容
}

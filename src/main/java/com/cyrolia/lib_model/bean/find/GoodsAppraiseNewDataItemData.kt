/*
 * Holds one goods review with its reply and images; the two var fields can change after
 * construction, and isShowAllCommentContent defaults to false.
 */
package com.cyrolia.lib_model.bean.find

import java.io.Serializable

data class GoodsAppraiseNewDataItemData(
        val avatar: String,
        val content: String,
        val content_reply: String,
        val ctime: String,
        val ctime_reply: String,
        val img: List<String>,
        val nickname: String?,
        var isShowContentType: Int,
        var isShowAllCommentContent: Boolean = false
) : Serializable

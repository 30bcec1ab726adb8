/*
 * Holds two comment counts, a comment list and an optional single comment's details.
 */
package com.cyrolia.lib_model.bean.comment

import java.util.ArrayList

/**
 * list starts empty but can be set to null; info defaults to null.
 */
class CommentData(
    var comment_num: String,
    var num: String,
    var list: ArrayList<CommentListItemBean>? = ArrayList(),//评论列表
    val info: CommentListItemBean?=null//评论详情
    )

/*
 * Holds a comment's like and reply counts, like state, image and nested reply, all nullable.
 */
package com.cyrolia.lib_model.bean.linetiku

class MessageCommentBean {
    var digg_count: String? = "" //点赞数
    var reply_num: String? = "" //评论数
    var is_digg: String? = "" //是否点赞
    var img_url: String? = ""
    var replay: MessageCommentReplayBean? = null
}

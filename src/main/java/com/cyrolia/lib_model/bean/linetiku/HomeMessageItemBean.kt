package com.cyrolia.lib_model.bean.linetiku

/**
 * 轮播消息
 */
data class HomeMessageItemBean(
    val and_pos: String? = "",
    val content: String? = "",
    val detail_type: String? = "",
    val id: String? = "",
    val is_link: String? = "",
    val ltype: String? = "",
    val mobile_type: String? = "",
    val pos: String? = "",
    val title: String? = "",
    var avatar: String? = "",
    var nickname: String? = "",// 昵称
    var type: String? = "",
    var ctime: String? = "",// 创建时间
    var t_type: String? = "",
    var t_id: String? = "",
    var from_user_id: String? = "",
    var parent_id: String? = "",
    var comment_id: String? = "",// 评论关联id
    var img_url: String? = "",// 图片url
    var info_url: String? = "",
    var app_type: String? = "",
    var app_id: String? = "",
    var create_at: String? = "",
    var update_at: String? = "",
    var and_url: String? = ""
)

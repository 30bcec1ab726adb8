package com.cyrolia.lib_model.bean.linetiku

/**
 * Almost every field is a nullable string, so ids, flags and times need null checks and parsing
 * before use.
 */
class MessageInfoBean {
    var id: String? = "" //消息id
    var title: String? = "" //标题
    var content: String? = "" //内容描述
    var from_user_id: String? = "" //来自于普通用户的id
    var from_big_user_id: String? = "" //来自于管理员用户的id
    var to_user_id: String? = "" // 接收消息的普通用户的id
    var to_big_user_id: String? = "" //接收消息的管理员的id
    var comment_id: String? = "" //被回复的评论id
    var parent_id: String? = ""
    var t_id: String? = "" //消息主题的id
    var t_type: String? = "" //消息主题的类型
    var app_id: String? = "" //消息所属app类型
    var app_type: String? = "" //消息所属server和app类型
    var nickname: String? = "" //昵称
    var avatar: String? = "" //个人头像
    var is_official: String? = "" //是否为官方账号
    var from_nickname: String? = "" //来源于其他学员昵称
    var from_avatar: String? = "" //来源于其他学员头像
    var from_is_official: String? = "" //评论人是否为官方账号
    var create_time: String? = "" //消息创建时间
    var type_title: String? = "" //消息二级分类标题
    var feedback_conetent: String? = "" //反馈问题内容
    var feedback_reply_conetent: String? = "" //反馈回复内容
    /**
     * sheet_id and tab_key_id cannot be null, unlike the other fields, so no null check is needed
     * here.
     */
    var sheet_id: String = ""
    var tab_key_id: String = ""
    var comment: MessageCommentBean? = null
}

/*
 * Holds one comment record with every field as a mutable property; counts and flags are kept as
 * nullable strings rather than numbers or booleans.
 */
package com.cyrolia.lib_model.bean.comment

/**
 * Only publish_time, is_author and media_id have defaults (empty strings), so callers must pass
 * every other field; isShowContentType is the only non-null field, an Int.
 */
class Replay (
    var address: String?,
    var avatar: String?,
    var coll_num: String?,
    var comment_id: String?,
    var content: String?,
    var ctime: String?,
    var digg_count: String?,
    var f_id: String?,
    var floor: String?,
    var img_url: String?,
    var is_coll: String?,
    var is_del: String?,
    var is_digg: String?,
    var is_official: String?,
    var is_oppos: String?,
    var is_readed: String?,
    var location: String?,
    var nickname: String?,
    var oppos_num: String?,
    var parent_id: String?,
    var publish_time: String? = "",
    var question_id: String?,
    var reply_num: String?,
    var to_user_id: String?,
    var to_user_name: String?,
    var user_id: String?,
    var postgraduate_name: String?,
    var isShowContentType: Int,
    var username: String?,
    var sheet_id: String?,
    var is_author: String? = "",
    var media_id: String? = ""
)
{

}

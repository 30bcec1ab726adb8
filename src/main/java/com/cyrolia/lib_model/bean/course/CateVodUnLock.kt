/*
 * Holds one category record of string fields and two string lists in a mutable data class, with no
 * logic of its own.
 */
package com.cyrolia.lib_model.bean.course

/**
 * Only the six contact and icon fields default to empty strings; every other parameter, both lists
 * included, must be passed when constructing.
 */
data class CateVodUnLock(
    var cate_id:String,//分类id
    var title:String,
    var wx_num:String,
    var wx_img:String="", //微信图标
    var wx_time:String,
    var qq_num:String="",
    var is_unlock:String,
    var vod_num:String,
    var unlock_num:String,
    var mp3_cate_id:String,
    var and_qq_key: String,
    var is_chapter:String,
    var is_mp3:String,
    var qq_icon_img:String="",
    var wx_icon_img:String="",
    var qq_tag_name:String="",
    var wx_tag_name:String="",
    var lecture:List<String>,
    var type:String,
    var cate_time:String,
    var mp3_icon_title:String,
    var mp3_icon_img:String,
    var top_lecture:List<String>,
    var big_class:String
)

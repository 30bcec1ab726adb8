/*
 * Holds one favourited video record as a data class of mutable properties. Every constructor
 * parameter has a default, so Kotlin also generates a no-argument constructor, and callers can
 * assign fields one by one after creating the object. Counts and durations are kept as strings
 * that default to "0". Flag fields default either to empty or to a fixed string, for example
 * is_coll to "1" and is_chapter to "0". The field comments treat "1" as the true value for those
 * flags.
 */
package com.cyrolia.lib_model.bean.course

/**
 * @Description 收藏的视频
 */
data class ItemCollectVideo(
        var id: String? = "",//课程id
        var app_type: String = "",
        var app_id: String = "",
        var user_id: String = "",
        var vod_id: String = "",
        var title: String? = "",//标题
        var description: String? = "",//简介
        var thumb: String? = "",//缩略图
        var vod_high_url: String? = "",//高清视频地址？
        var vod_middle_url: String? = "",//普清视频地址？
        var vod_normal_url: String? = "",//视频地址？
        var web_url: String? = "",//wap播放地址
        var teacher: String? = "",//老师
        var is_lasted: String? = "",//最新标签 1，是
        var play_num: String? = "0",//播放数
        var duration: String? = "0",//时长
        var download_url: String? = "",//下载地址
        var lecture_url: String? = "",//课件地址
        var lecture_service_id: String? = "",//课件服务ID
        var aliyun_id: String? = "",//阿里云节点ID
        var is_lecture: String? = "",//是否有课件 1=有课件
        var coll_num: String? = "0",//收藏数
        var comment_count: String? = "0",//评论数
        var img_url: String? = "",//课程介绍图
        var ad_high_url: String? = "",
        var ad_web_url: String? = "",
        var cate_id: String? = "",
        var cate_name: String? = "",
        var category_id: String? = "",
        var category_name: String? = "",
        var lesson_id: String? = "",
        var lesson_name: String? = "",
        var content: String? = "",
        var new_ad_img_url: String? = "",
        var and_ad_url: String? = "",
        var new_ad_type: String? = "",
        var lecture_img: String? = "",
        var new_ad_url: String? = "",
        var is_ad: String? = "",//是否是轮播图，1为是
        var pos: String? = "",//广告排列位置
        var is_coll: String? = "1",
        var speedOfProgress: Int? = 0,
        var is_chapter: String? = "0",
        var is_horse: String = "",//是否含有跑马灯
        var horse: String = "",//跑马灯内容
        var chat_id: String = "",//聊天id
        var play_type: String = "",
        var big_class: String? = "",//国标分类
        var b_cate_id: String? = "",//课程父类Id
        var cate_lecture_service_id: String = "",//子分类的课件服务ID
        var lecture_is_unlock: String = "",//讲义是否解锁[1：是]
        var lecture_images_count: String = "",//讲义图片数量
        var lecture_images_url: String = ""//讲义图片链接地址
)
{
    // This property is declared in the class body rather than the primary constructor. So the
    // generated equals, hashCode, toString and componentN functions ignore it, and copy() gives
    // the new object "" instead of the current value.
    var qtt_service_ids: String? = ""//题库服务包

}

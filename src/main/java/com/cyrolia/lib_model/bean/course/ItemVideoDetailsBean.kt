/*
 * Holds one course-video record with its lesson, playback, ad, sharing, unlock and live-room
 * fields, and serves as a node in an expandable multi-type list. The same type nests inside itself
 * through lesson_list, vod_list and list, so a chapter and its videos share one class. The adapter
 * reads item_type to pick a layout, item_level for depth, and list for the children shown on
 * expand. Every non-null String defaults to an empty string or "0", and the nullable ones start
 * empty except aliyun_id, which starts null.
 */
package com.cyrolia.lib_model.bean.course

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/**视频详情*/
data class ItemVideoDetailsBean(
    var ad_duration: String = "",
    var ad_high_url: String = "",
    var ad_web_url: String = "",
    var course_id: String = "",
    var cate_name: String = "",
    var category_id: String = "",
    var category_name: String = "",
    var coll_num: String = "",
    var content: String = "",
    var down_time: String = "",
    var download_url: String = "",
    var duration: String = "",
    var horse: String = "",
    var img_url: String = "",
    var is_ad: String = "",
    var is_allow_unlock: String = "",
    var is_horse: String = "",
    var is_jump: String = "",
    var is_lecture: String = "",
    var lecture_img: String = "",
    var lecture_service_id: String = "",
    var is_pay: String = "",
    var is_unlock: String = "",
    var lesson_id: String = "",
    var lesson_name: String = "",
    var new_ad_img_url: String = "",
    var and_ad_url: String = "",
    var new_ad_url: String = "",
    var new_ad_type: String = "",
    var play_num: String = "",
    var pos: String = "",
    var service_id: String = "",
    var share_button: String = "",
    var share_desc: String = "",
    var share_header: String = "",
    var share_img: String = "",
    var share_img_url: String = "",
    var share_title: String = "",
    var share_type: String = "",
    var unlock_invite_num: String = "",
    var invite_num: String = "",
    var invite_url: String = "",
    var unlock_img: String = "",
    var unlock_top_img: String = "",
    var wx_num: String = "",
    var share_url: String = "",
    var share_vod_img: String = "",
    var teacher: String = "",

    var test_web_url: String = "",
    var thumb: String = "",
    var thumb_url: String = "",

    var title: String = "",
    var vod_high_url: String = "",
    var web_share_img: String = "",
    var web_share_url: String = "",
    var is_chapter: String = "",
    var is_coll: String = "0",

    var speedOfProgress: Int = 0,
    var is_check: Int = 0,

    var chat_id: String = "",
    var is_see: String = "",
    var rooms_id: String = "",
    var is_on_air: String = "",
    var started: String = "",
    var ended: String = "",
    var star_time: String? = "",
    var end_time: String = "",
    var is_make: String = "",
    var unlock_type: String= "",
    var invite_title: String = "",
    var invite_head: String= "",
    var praise_title_a: String = "",
    var praise_title_b: String = "",
    var is_watch: String = "",
    var play_type: String = "",
    var app_id: String = "",
    var app_type: String = "",

    var lesson_list: MutableList<ItemVideoDetailsBean> = mutableListOf(),
    var vod_list: MutableList<ItemVideoDetailsBean> = mutableListOf(),
    var item_type:Int=0,
    var vod_count: String = "0",
    var name: String = "",
    var cate_lecture_service_id: String? = "",
    var lecture_is_unlock: String? = "",
    var lecture_images_count: String? = "",
    var lecture_images_url: String? = "",
    var item_level:Int=0,
    var id: String = "",
    var parent_id: String = "",
    var parent_name: String = "",
    var aliyun_id: String? = null,
    var count: String = "0",
    var list: MutableList<ItemVideoDetailsBean> = mutableListOf()

) : AbstractExpandableItem<ItemVideoDetailsBean>(), MultiItemEntity {

    // It is declared in the body, not the constructor, so the data class's equals, hashCode,
    // toString and copy ignore it; a copy starts with it empty again.
    var down_status: String = ""

    // Returns item_level, which defaults to 0, so a bean gets a deeper level only when item_level
    // is set on it.
    override fun getLevel(): Int {
        return item_level
    }

    // Returns item_type as set on the bean; with the default 0, every bean maps to the same view
    // type.
    override fun getItemType(): Int {
        return item_type
    }

    // Returns list, not lesson_list or vod_list, so only beans placed in list appear as expanded
    // children.
    override fun getSubItems(): MutableList<ItemVideoDetailsBean> {
        return list
    }

}

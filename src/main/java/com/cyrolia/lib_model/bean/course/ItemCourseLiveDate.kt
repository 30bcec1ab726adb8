/*
 * Holds one live-course session entry as mutable nullable text fields, with isTodayFirst as the
 * only Boolean; two fields are private and readable only through accessor functions.
 */
package com.cyrolia.lib_model.bean.course

/**
 * Generated equals, hashCode and copy cover every constructor property, the private ones included;
 * app_id and app_type default to empty strings rather than null.
 */
data class ItemCourseLiveDate(
    var id: String? = null,
    var rooms_id: String? = null,
    var cate_id: String? = null,
    var category_id: String? = null,
    var lesson_id: String? = null,
    var chat_id: String? = null,
    var name: String? = null,
    var is_on_air: String? = null,
    var started: String? = null,
    var ended: String? = null,
    var thumb: String? = null,
    var star_time: String? = null,
    var end_time: String? = null,
    var is_make: String? = null,
    var title: String? = null,
    var is_pay: String? = null,
    var service_id: String? = null,
    private var is_unlock: String? = null,
    var unlock_type: String? = null,
    var unlock_invite_num: String? = null,
    var unlock_img: String? = null,
    var unlock_invite_title: String? = null,
    var unlock_invite_head: String? = null,
    var unlock_wx_num: String? = null,
    var unlock_wx_time: String? = null,
    private var is_chapter: String? = null,
    var praise_title_a: String? = null,
    var praise_title_b: String? = null,
    var invite_url: String? = null,
    var app_id: String? = "",
    var app_type: String? = "",
    var year: String? = null,
    var month: String? = null,
    var isTodayFirst: Boolean = false
) {
    /**
     * Returns the raw nullable string unchanged, with no conversion to Boolean, so callers must
     * interpret its value.
     */
    fun is_unlock() = is_unlock
    /**
     * Gives read-only access from outside, since the private property has no public setter.
     */
    fun is_chapter() = is_chapter
}

/*
 * Models one online sheet record, keeping every value, including times, counts and flags, as a
 * String. It implements UnlockBean so unlock-related code can read the same object through that
 * interface. The interface's members come either from constructor parameters or from mutable body
 * properties set after construction.
 */
package com.cyrolia.lib_model.bean.online

import com.cyrolia.lib_model.bean.app.UnlockBean

/**
 * Among the constructor parameters, only app_type and the three nullable unlock fields at the end
 * are var; the rest are fixed once the object is built.
 */
data class Sheet(
    var app_type: String,
    val bg_img: String,
    val bg_img_url: String,
    val button_type: String,
    val cache_topic_num: String,
    val cache_total_score: String,
    val cache_user_num: String,
    val careful: String,
    val class_id: String,
    val coll_time: String,
    val comment_count: String,
    val ctime: String,
    val current_time: String,
    val date_end: String,
    val date_start: String,
    val desc: String,
    override val down_time: String,
    val exam_time: String,
    val exam_title: String,
    val exam_words: String,
    val explain: String,
    val img: String,
    val img_url: String,
    val into_exam_time: String,
    override val invite_num: String,
    override val invite_url: String,
    val is_coll: String,
    val is_del: String,
    val is_exam: String,
    val is_level: String,
    val is_recom: String,
    override val is_unlock: String,
    val list_img: String,
    val nickname: String,
    val open_exam_time: String,
    val pop_prompt: String,
    val praise_title: String,
    override val praise_title_a: String,
    override val praise_title_b: String,
    val score_explain: String,
    override val service_id: String,
    val sheet_cate_id: String,
    val sheet_id: String,
    val sheet_title: String,
    val sheet_type: String,
    val show_type: String,
    val sort: String,
    val submit_time: String,
    val tags_img: String,
    val tags_img_url: String,
    override val unlock_head: String,
    override val unlock_img: String,
    override val unlock_top_img: String,
    override val unlock_invite_num: String,
    override val unlock_share_url: String,
    override val unlock_title: String,
    val unlock_title_head: String,
    override val unlock_type: String,
    val unlock_wx_time: String,
    val user_id: String,
    val utime: String,
    override val wx_num: String,
    override var unlock_mode: String?,
    override var service_prompt_title: String?,
    override var h5_share_url: String?,
) : UnlockBean {
    // Body properties sit outside the primary constructor, so equals, hashCode, toString and copy
    // ignore them, and a copy starts them again at the empty string.
    override var is_top: String = ""
    // This and the other nullable body properties start as the empty string rather than null.
    override var tabKeyId: String? = ""
    override var tabType: String? = ""
    override var appId: String = ""
    override var appType: String = ""
    override var double_unlock_type: String? = ""
    override var double_chapter_id:String?="" //二级解锁所需章节ID
}

/*
 * Holds one sheet's data as strings, some of them nullable, and supplies the properties that
 * UnlockBean and SheetExportBean require through constructor overrides. Only the var fields, such
 * as cache_user_num, is_coll and is_top, can change after creation.
 */
package com.cyrolia.lib_model.bean.tiku

import com.cyrolia.lib_model.bean.app.UnlockBean

/**
 * Values that look numeric, such as score, total_score and cache_topic_num, are kept as strings,
 * so callers must parse them before doing arithmetic.
 */
data class SheetInfoNewBean(
    val bg_img_url: String,
    val exam_title: String,
    val button_type: String,
    val cache_topic_num: String,
    val cache_total_score: String,
    var cache_user_num: String,
    val class_id: String,
    val comment_count: String,
    val current_time: String,
    val date_end: String,
    val date_start: String,
    val desc: String,
    override val down_time: String,
    val exam_time: String,
    val exam_words: String,
    val explain: String?,
    val first_score: String,
    val img_url: String,
    val into_exam_time: String,
    override val invite_num: String,
    override val invite_url: String,
    private val is_answer: String,
    var is_coll: String,
    private val is_exam: String,
    val is_level: String,
    override var is_top: String,
    override val is_unlock: String,
    val nickname: String,
    val pop_prompt: String?,
    override val praise_title_a: String,
    override val praise_title_b: String,
    val score: String,
    val score_explain: String,
    override val service_id: String,
    val sheet_id: String,
    val sheet_title: String,
    val sheet_type: String,
    val tags_img_url: String,
    val total_score: String,
    override val unlock_head: String,
    override val unlock_img: String,
    override val unlock_top_img: String,
    override val unlock_invite_num :String,
    override val unlock_share_url: String,
    override val unlock_title: String,
    override val unlock_type: String,
    override var tabKeyId: String?,
    override var tabType: String?,
    val user_id: String,
    val utime: String,
    override val wx_num: String,
    val submit_time: String?,
    val open_exam_time: String?,
    override var unlock_mode: String?,//解锁方式
    override var service_prompt_title: String?,//客服提示语
    val is_test_see: String?,
    override var export_service_id:String?,
    override var export_file_url: String?,
    override var export_guide_url: String?,
    override var export_is_unlock: String?,//是否解锁
    override var im_class_id: String?,
    override var export_file_name: String?,
    override var appId: String,
    override var appType: String,
    override  var h5_share_url: String?,
) : UnlockBean, SheetExportBean {
    // is_answer and is_exam are private constructor values, and these functions give read-only
    // access to them from outside the class.
    fun is_answer() = is_answer
    fun is_exam() = is_exam

    // Declared in the body, so it starts as an empty string on every instance and is left out of
    // equals, hashCode, toString and copy.
    override var double_unlock_type: String? = ""
    // Like double_unlock_type, any value set here is reset to an empty string on a copy() result.
    override var double_chapter_id: String? = ""
}

/*
 * Describes one note entry with its comment, images, question info and materials, plus three tab
 * and sheet fields set after construction.
 */
package com.cyrolia.lib_model.bean.linetiku

import com.cyrolia.lib_model.bean.tiku.MaterialsBean

/**
 * Fields declared in the class body stay out of equals, hashCode, toString and copy, so two notes
 * differing only in them compare equal.
 */
data class NoteListBean(
    var cdate: String?="",
    var comment_content: String?,
    var comment_id: String?,
    var comment_img: String?,
    var note_img_url: String?,
    var comment_img_url: String?,
    var comment_list: CommentList?,
    var content: String?,
    var id: String?,
    var question_id: String?,
    var type: String,
    var user_id: String?,
    var showQuestionInfo: Boolean = false,
    var questionInfo: OnlineQuestionBean?,
    var materials_list: List<MaterialsBean>? = null,
    var app_id: String?
) {
    var tab_type: String? = "" //区分展示topic的类型
    var tab_key_id: String = ""
    var sheet_id: String = ""

}

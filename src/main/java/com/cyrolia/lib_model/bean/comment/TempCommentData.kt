/*
 * Carries comment fields in a Serializable object so it can be passed where Java serialization is
 * required.
 */
package com.cyrolia.lib_model.bean.comment

import java.io.Serializable

/**
 * Every field has a default, so it can be built with no arguments; only question_id, sheet_id and
 * tab_key_id accept null.
 */
class TempCommentData (
    var question_id: String? = "",
    var comment_id: String = "",
    var to_user_id: String = "",
    var content: String = "",
    var img_url: String = "",
    var user_id: String = "",
    var nickname: String = "",
    var sheet_id: String? = "",
    var tab_key_id: String? = "",
    var isMyComment: Boolean = false
  ) : Serializable{

}

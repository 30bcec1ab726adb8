/*
 * Holds chapter, parent chapter and question ids, each defaulting to empty.
 */
package com.cyrolia.lib_model.bean.tiku

class QuestionGetOnWithBean {
    var chapter_id: String = ""
    var chapter_parent_id: String = ""
    var question_id: String = ""
}

/*
 * Carries a tab type and question id, both nullable but defaulting to empty strings.
 */
package com.cyrolia.lib_model.Event

data class DelQuestionEvent(
    var tabType: String? = "",
    var questionId: String? = ""
)

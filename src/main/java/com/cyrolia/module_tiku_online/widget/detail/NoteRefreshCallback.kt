/*
 * Ignores its three arguments and reloads the layout's note list for the current question, using
 * an empty id when no bean is set.
 */
package com.cyrolia.module_tiku_online.widget.detail

internal class NoteRefreshCallback(
    private val layout: ExplainLayout,
) : (Int, String?, String) -> Unit {
    override fun invoke(type: Int, targetExpertId: String?, imgUrl: String) {
        var question_id = ""
        if (layout.bean != null) {
            question_id = layout.bean!!.question_id
        }
        layout.getNoteList(question_id ?: "")
    }
}

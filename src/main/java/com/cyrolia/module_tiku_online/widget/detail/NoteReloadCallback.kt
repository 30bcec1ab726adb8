/*
 * Ignores both arguments and reloads the layout's notes for its current question id, which is
 * empty when the layout has no bean.
 */
package com.cyrolia.module_tiku_online.widget.detail

internal class NoteReloadCallback(
    private val layout: ExplainLayout,
) : (Int, Boolean) -> Unit {
    override fun invoke(flag_private: Int, isRefresh: Boolean) {
        var question_id = ""
        if (layout.bean != null) {
            question_id = layout.bean!!.question_id
        }
        layout.getNoteList(question_id ?: "")
    }
}

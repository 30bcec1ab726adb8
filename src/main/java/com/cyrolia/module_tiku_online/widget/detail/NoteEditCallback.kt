/*
 * Handles a note action on the layout: type 2 copies the new text and image into the held note and
 * redraws the list, type 3 reloads the notes, and any other type does nothing.
 */
package com.cyrolia.module_tiku_online.widget.detail

import com.cyrolia.lib_model.bean.linetiku.NoteListBean

internal class NoteEditCallback(
    private val layout: ExplainLayout,
    private val note: NoteListBean,
) : (Int, String?, String) -> Unit {
    override fun invoke(type: Int, noteContent: String?, imgUrl: String) {
        when (type) { //修改
            2 -> {
                note.content = noteContent
                note.note_img_url = imgUrl
                layout.noteAdapter?.notifyDataSetChanged()
            }
            //删除
            3 -> {
                // The id stays empty when the layout has no bean loaded.
                var question_id = ""
                if (layout.bean != null) {
                    question_id = layout.bean!!.question_id
                }
                layout.getNoteList(question_id ?: "")
            }
        }
    }
}

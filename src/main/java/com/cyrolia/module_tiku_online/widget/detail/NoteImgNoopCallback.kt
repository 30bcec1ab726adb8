/*
 * Takes the three callback arguments and ignores all of them.
 */
package com.cyrolia.module_tiku_online.widget.detail

internal object NoteImgNoopCallback : (Int, String?, String) -> Unit {
    override fun invoke(index: Int, noteId: String?, imgUrl: String) {

    }
}

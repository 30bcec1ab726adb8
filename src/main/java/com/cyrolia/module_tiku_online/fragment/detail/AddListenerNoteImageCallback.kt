/*
 * Turns a note-image result into a fragment note state of true, dropping the text and image URL.
 */
package com.cyrolia.module_tiku_online.fragment.detail

class AddListenerNoteImageCallback(private val fragment:TiKuDetailFragment): (Int, String?, String) -> Unit {
    override fun invoke(errorVal:Int,text: String?, imgUrl: String) {
        fragment.setNoteState(errorVal,true)
    }
}

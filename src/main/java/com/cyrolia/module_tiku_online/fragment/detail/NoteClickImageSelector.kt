/*
 * Opens a one-photo picker from the fragment's activity after flagging the fragment as picking for
 * a note and storing the callback on it.
 */
package com.cyrolia.module_tiku_online.fragment.detail

import com.cyrolia.lib_model.help.ImageShowUtils

class NoteClickImageSelector(private val fragment:TiKuDetailFragment): (((String) -> Unit) -> Unit) {
    override fun invoke(onImageSelected: (String) -> Unit) {
        fragment.isNoteSelectPhoto = true
        // A later call replaces this stored callback.
        fragment.noteImgResult = onImageSelected
        ImageShowUtils.selectPhotos(fragment.mActivity, 1, false)
    }
}

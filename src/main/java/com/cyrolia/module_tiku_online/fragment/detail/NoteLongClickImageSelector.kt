/*
 * Flags the fragment as picking a note photo, stores the callback on it, then opens the picker for
 * one photo from the fragment's activity.
 */
package com.cyrolia.module_tiku_online.fragment.detail

import com.cyrolia.lib_model.help.ImageShowUtils

class NoteLongClickImageSelector(private val fragment:TiKuDetailFragment) : (((String) -> Unit) -> Unit) {
    override fun invoke(onImageSelected: (String) -> Unit) {
        fragment.isNoteSelectPhoto = true
        // Overwrites any callback stored by an earlier call.
        fragment.noteImgResult = onImageSelected
        ImageShowUtils.selectPhotos(fragment.mActivity, 1, false)
    }
}

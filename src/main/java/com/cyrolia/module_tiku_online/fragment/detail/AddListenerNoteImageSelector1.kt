package com.cyrolia.module_tiku_online.fragment.detail

import android.app.Activity
import com.cyrolia.lib_model.help.ImageShowUtils

class AddListenerNoteImageSelector1(private val fragment:TiKuDetailFragment): (((String) -> Unit) -> Unit) {
    override fun invoke(p1: (String) -> Unit) {
        fragment.isNoteSelectPhoto = true
        // Stored before opening the picker so the later result reaches this callback.
        fragment.noteImgResult = p1
        ImageShowUtils.selectPhotos(fragment.mActivity as Activity, 1, false)
    }
}

package com.cyrolia.module_tiku_online.fragment.detail

import android.app.Activity
import com.cyrolia.lib_model.help.ImageShowUtils

class AddListenerNoteImageSelector2(private val fragment:TiKuDetailFragment) : (((String) -> Unit) -> Unit) {
    override fun invoke(p1: (String) -> Unit) {
        fragment.isNoteSelectPhoto = true
        fragment.noteImgResult = p1
        // Picks a single photo; isNoteSelectPhoto and noteImgResult are set first for the result.
        ImageShowUtils.selectPhotos(fragment.mActivity as Activity, 1, false)
    }
}

package com.cyrolia.module_tiku_online.fragment.detail

import android.app.Activity
import com.cyrolia.lib_model.help.ImageShowUtils

class BindDataNoteImageSelector(private val fragment:TiKuDetailFragment): (((String) -> Unit) -> Unit) {
    override fun invoke(p1: (String) -> Unit) {
        fragment.isNoteSelectPhoto = true
        // Set before selectPhotos so the later selection result is routed to p1.
        fragment.noteImgResult = p1
        ImageShowUtils.selectPhotos(fragment.mActivity as Activity, 1, false)
    }
}

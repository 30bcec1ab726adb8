package com.cyrolia.module_tiku_online.fragment.detail

import com.cyrolia.lib_model.help.ImageShowUtils

class BindDataNoteImageSelector(private val fragment:TiKuDetailFragment): (((String) -> Unit) -> Unit) {
    override fun invoke(onImageSelected: (String) -> Unit) {
        fragment.isNoteSelectPhoto = true
        // Set before selectPhotos so the later selection result is routed to onImageSelected.
        fragment.noteImgResult = onImageSelected
        ImageShowUtils.selectPhotos(fragment.mActivity, 1, false)
    }
}

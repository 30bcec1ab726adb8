/*
 * Handles a picked image path: when checkNotEmpty accepts it, shows rlSelectImg, stores the path
 * in the caller's shared Ref for later reading, and loads it into ivSelectResultImg with Glide.
 */
package com.cyrolia.lib_model.help

import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.visible
import kotlin.jvm.internal.Ref

class ImgPathCallback(private val rlSelectImg: RelativeLayout, private val selectImgPath: Ref.ObjectRef<String>, private val ivSelectResultImg: ImageView) :
    (String) -> Unit {
    override fun invoke(it: String) {
        // A path rejected here is ignored, so the earlier preview and stored path stay as they
        // were.
        if (checkNotEmpty(it)) {
            rlSelectImg.visible()
            selectImgPath.element = it
            Glide.with(ivSelectResultImg).load(it)
                .apply(GlideHelp.defaultNoCacheOptions()).into(ivSelectResultImg)
        }
    }
}

/*
 * Loads each image URL or path into a full-width ImageView for a detail list. A tap opens a
 * preview of that image.
 */
package com.cyrolia.lib_model.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.GlideHelpBig
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.util.NightModeUtil

class ChuShiImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_chu_shi_img) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        val view = helper.getView<View>(R.id.shop_detail_adapter_detail_content)
        val image = view as ImageView
        // The preview gets the same ImageView and the item string for this row.
        image.clickWithTrigger {
            ImageShowUtils.showPreviewImg(mContext, image, item, false)
        }
        Glide.with(mContext).asBitmap().load(item).apply(GlideHelpBig.fitCenterOptions()).into(image)
        // Alpha is set on both branches, so a recycled view never keeps the other mode's dimming.
        if (NightModeUtil.isNightMode()) {
            image.alpha = 0.5f
        } else {
            image.alpha = 1f
        }
    }

}

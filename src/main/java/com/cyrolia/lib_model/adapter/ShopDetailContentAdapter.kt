/*
 * Loads each image URL of a product detail list into the row's image view as a fit-centered bitmap
 * through Glide, and dims it to half opacity in night mode.
 */
package com.cyrolia.lib_model.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.help.GlideHelpBig
import com.cyrolia.lib_model.util.NightModeUtil

/**
 * 商品详情图片
 */
class ShopDetailContentAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_shop_detail_content) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        val imageView = helper.getView<ImageView>(R.id.shop_detail_adapter_detail_content)
        item.let {
            Glide.with(mContext).asBitmap().load(item).apply(GlideHelpBig.fitCenterOptions())
                .into(imageView)
        }
        // Alpha is set in both branches, so a recycled view does not keep the night dimming after
        // the mode changes.
        if (NightModeUtil.isNightMode()) {
            imageView.alpha = 0.5f
        } else {
            imageView.alpha = 1f
        }
    }
}

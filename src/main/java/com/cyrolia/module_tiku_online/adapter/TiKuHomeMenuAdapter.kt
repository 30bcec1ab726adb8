/*
 * Fills a home grid with menu icons that fade in. Each icon is resolved through the current skin
 * from the item's menu_url and loaded by Glide with options from GlideHelp.
 */
package com.cyrolia.module_tiku_online.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean
import com.cyrolia.lib_model.extensions.applyClickScale
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R

class TiKuHomeMenuAdapter
    : BaseQuickAdapter<ItemAdBean, BaseViewHolder>(R.layout.item_tiku_home_grid) {

    init {
        // Set in init so the fade applies from the first bind.
        setAnimationWithDefault(AnimationType.AlphaIn)
        animationEnable = true
    }

    override fun convert(helper: BaseViewHolder, item: ItemAdBean) {
        val iv_tab_icon: ImageView = helper.getView(R.id.iv_tab_icon)
        // menu_url is used as a skin drawable key, and Glide loads the resulting Drawable.
        Glide.with(context).load(SkinManager.get().getDrawable(item.menu_url)).apply(GlideHelp.appHomeAdNoCacheOptions()).into(iv_tab_icon)
        applyClickScale(helper.getView<View>(R.id.item_layout))
    }
}

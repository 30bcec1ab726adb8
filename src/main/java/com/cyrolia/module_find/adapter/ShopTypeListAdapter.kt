/*
 * Lists shop types and highlights the row whose id equals currentAppId with white text on blue.
 * Every other row gets dark text on white. All colours are applied through SkinManager.
 */
package com.cyrolia.module_find.adapter

import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.find.ShopTypeBean
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_find.R

class ShopTypeListAdapter() : BaseQuickAdapter<ShopTypeBean, BaseViewHolder>(R.layout.adapter_shop_type_list) {
    override fun convert(holder: BaseViewHolder, item: ShopTypeBean) {
        // Both branches set text and background, because a recycled row that was highlighted would
        // otherwise keep its blue look.
        if (item.id == currentAppId) {
            SkinManager.get().setTextViewColor(holder.getView(R.id.name), R.color.white_ffffff)
            SkinManager.get().setViewBackground(holder.getView(R.id.root_layout), R.color.blue_3982f7)
        } else {
            SkinManager.get().setTextViewColor(holder.getView(R.id.name), R.color.color_333333)
            SkinManager.get().setViewBackground(holder.getView(R.id.root_layout), R.color.white_ffffff)
        }
        holder.setText(R.id.name, item.title)
    }


    var currentAppId = ""
    /**
     * Only stores the id and does not notify the adapter, so rows change only after the caller
     * triggers a rebind.
     */
    fun setAppId(appId: String) {
        currentAppId = appId
    }
}

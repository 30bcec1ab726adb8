/*
 * Binds group rows by title and hides the arrow when a group's child list is null or empty, so
 * only groups with children show it; the caller picks the layout through resId.
 */
package com.cyrolia.module_tiku_online.adapter

import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R

class BankSectionOneChildAdapter(resId: Int) : BaseQuickAdapter<TiKuOnLineGroupBean, BaseViewHolder>(resId, mutableListOf()) {

    override fun convert(holder: BaseViewHolder, item: TiKuOnLineGroupBean) {
        holder.setText(R.id.tv_title, item.title)
        holder.setGone(R.id.iv_arrow, item.list.isNullOrEmpty())
    }
}

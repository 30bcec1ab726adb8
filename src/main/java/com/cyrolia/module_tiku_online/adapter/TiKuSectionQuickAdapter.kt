/*
 * Lists top-level groups by title, starting from an empty list.
 */
package com.cyrolia.module_tiku_online.adapter

import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R

/**
 * 在线题库 分组目录
 */
class TiKuSectionQuickAdapter
    : BaseQuickAdapter<TiKuOnLineGroupBean, BaseViewHolder>(
    R.layout.item_ti_ku_group_section,
    ArrayList()
) {
    override fun convert(helper: BaseViewHolder, item: TiKuOnLineGroupBean) {
        helper.setText(R.id.tv_title, item.title)
        // The arrow shows only when the group has sub-items.
        helper.setGone(R.id.iv_arrow, item.list == null || item.list.isEmpty())
    }
}

/*
 * Binds export options as toggle rows. A tap flips the item's check flag and rebinds all rows. The
 * skin manager then paints checked rows with blue_ffcfe1ff and unchecked rows with color_f5f5f5.
 */
package com.cyrolia.module_tiku_online.adapter

import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.online.ExportInfo
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R

class BottomExportAdapter : BaseQuickAdapter<ExportInfo, BaseViewHolder>(R.layout.item_bottom_export) {

    override fun convert(helper: BaseViewHolder, item: ExportInfo) {
        if (item.check) {
            SkinManager.get().setViewBackground(helper.itemView, R.color.blue_ffcfe1ff)
        } else {
            SkinManager.get().setViewBackground(helper.itemView, R.color.color_f5f5f5)
        }
        helper.setText(R.id.tv_title, item.value.orEmpty())
        helper.itemView.clickWithTrigger {
            // The selection is stored on the ExportInfo itself, so callers read the chosen options
            // back from the list data.
            item.check = !item.check
            notifyDataSetChanged()
        }
    }
}

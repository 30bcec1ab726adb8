/*
 * Lists redemption records as a vertical timeline with connector lines above and below each row,
 * showing time and code, and passes the record's order id to the owner-set goToOrderClick callback
 * when the row's order link is tapped.
 */
package com.cyrolia.module_my.adapter

import android.widget.LinearLayout
import com.cyrolia.lib_model.bean.personal.ConvertItemBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_my.R

class ConvertCenterAdapter : BaseQuickAdapter<ConvertItemBean, BaseViewHolder>(R.layout.item_convert_center) {

    var goToOrderClick: ((orderId: String) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: ConvertItemBean) {
        // Connector rule: the first row hides its top line, the last hides its bottom, a lone row
        // hides both and middle rows show both. For example, with three rows, position 1 shows
        // both lines. The single-row check runs after the first two, so it overrides them.
        if (holder.adapterPosition == 0) {
            holder.setVisible(R.id.tv_line_top, false)
            holder.setVisible(R.id.tv_line_bottom, true)
        }
        if (holder.adapterPosition == data.size - 1) {
            holder.setVisible(R.id.tv_line_top, true)
            holder.setVisible(R.id.tv_line_bottom, false)
        }

        if (holder.adapterPosition == 0 && holder.adapterPosition == data.size - 1) {
            holder.setVisible(R.id.tv_line_top, false)
            holder.setVisible(R.id.tv_line_bottom, false)
        }
        if (holder.adapterPosition != 0 && holder.adapterPosition != data.size - 1) {
            holder.setVisible(R.id.tv_line_top, true)
            holder.setVisible(R.id.tv_line_bottom, true)
        }
        holder.setText(R.id.tv_time, item.time)
        holder.setText(R.id.tv_code, "激活码:${item.code}")
        holder.getView<LinearLayout>(R.id.ll_go_order).clickWithTrigger {
            // Records without an order id ignore the tap.
            item.orderid?.let {
                goToOrderClick?.invoke(it)
            }
        }
    }
}

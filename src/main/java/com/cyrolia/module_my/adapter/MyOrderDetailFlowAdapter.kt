/*
 * Renders an order's price records, where each record shows its text lines, a price and a title
 * for that price. With more than one record, each row gets a numbered header and the first price
 * layout; a single record drops the header and uses the second layout. Both price layouts are
 * always filled, so whichever one is visible shows the value.
 */
package com.cyrolia.module_my.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.find.PriceListData
import com.cyrolia.lib_model.extensions.dp2px
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.util.FormatUtils
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_my.R

class MyOrderDetailFlowAdapter : BaseQuickAdapter<PriceListData, BaseViewHolder>(R.layout.item_my_order_detail_flow) {

    var isNeed = false

    override fun convert(holder: BaseViewHolder, item: PriceListData) {
        val tvFlowTitle = holder.getView<TextView>(R.id.tv_flow_title)

        if (data.size > 1) {
            holder.getView<View>(R.id.ll_flow_title_con).visible()
            // The number is position plus one, so three records read 流水记录1 to 流水记录3.
            tvFlowTitle.text = "流水记录${holder.adapterPosition + 1}"
        } else {
            holder.getView<View>(R.id.ll_flow_title_con).gone()
        }

        if (data.size > 1) {
            holder.getView<View>(R.id.ll_price_con_1).visible()
            holder.getView<View>(R.id.ll_price_con_2).gone()
        } else {
            holder.getView<View>(R.id.ll_price_con_1).gone()
            holder.getView<View>(R.id.ll_price_con_2).visible()
        }

        val llFlowTextCon = holder.getView<LinearLayout>(R.id.ll_flow_text_con)
        // Old lines are removed first; otherwise a reused row would add its new lines after the
        // previous record's lines.
        llFlowTextCon.removeAllViews()
        val list = item.list
        if (list != null) {
            for (str in list) {
                val tv = TextView(context)
                tv.text = str
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Each line sits 20dp below the one before it, converted to pixels by dp2px.
                params.topMargin = 20.dp2px()
                tv.layoutParams = params
                SkinManager.get().setTextViewColor(tv, R.color.color_999999)
                llFlowTextCon.addView(tv)
            }
        }

        val price = item.price
        // With no price, the price texts are not set in this bind.
        if (price != null) {
            holder.setText(R.id.tv_price, FormatUtils.formatPrice(price))
            holder.setText(R.id.tv_price_2, FormatUtils.formatPrice(price))
        }

        // isNeed only switches the price title wording. Nothing here sets it back to false, so
        // once showPriceTitleNeed runs, every row keeps that title.
        if (isNeed) {
            holder.setText(R.id.tv_price_title, "应付款")
            holder.setText(R.id.tv_price_title_2, "应付款")
        } else {
            holder.setText(R.id.tv_price_title, "实付款")
            holder.setText(R.id.tv_price_title_2, "实付款")
        }
    }

    fun showPriceTitleNeed() {
        isNeed = true
        notifyDataSetChanged()
    }
}

/*
 * Renders the left-hand group column with at most one highlighted row, chosen by
 * changeSelectionPosition. selectPosition is an index into data, so convert subtracts
 * headerLayoutCount from the holder position before comparing. The starting value of -1 highlights
 * nothing.
 */
package com.cyrolia.module_tiku_online.adapter

import android.widget.TextView
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R

class TiKuSectionLeftAdapter : BaseQuickAdapter<TiKuOnLineGroupBean, BaseViewHolder>(R.layout.item_left_group_section, arrayListOf()) {

    private var selectPosition = -1


    override fun convert(holder: BaseViewHolder, item: TiKuOnLineGroupBean) {
        val tv_title = holder.getView<TextView>(R.id.tv_title)
        val paint = tv_title.paint
        holder.setText(R.id.tv_title, item.title)

        if (holder.adapterPosition - headerLayoutCount == selectPosition) {
            SkinManager.get().setViewBackground(holder.getView(R.id.ll_item), R.color.white_ffffff)
            SkinManager.get().setViewBackground(holder.getView(R.id.tv_left_bg), R.color.blue_3982f7)
            SkinManager.get().setTextViewColor(holder.getView(R.id.tv_title), R.color.blue_3982f7)
            holder.setVisible(R.id.tv_left_bg, true)
            // The paint belongs to the recycled TextView, so the else branch must switch fake bold
            // off again.
            paint.isFakeBoldText = true
        } else {
            SkinManager.get().setViewBackground(holder.getView(R.id.ll_item), R.color.F6F6F6_000)
            SkinManager.get().setTextViewColor(holder.getView(R.id.tv_title), R.color.color_333333)
            holder.setVisible(R.id.tv_left_bg, false)
            paint.isFakeBoldText = false
        }

    }

    fun changeSelectionPosition(position: Int) {
        selectPosition = position
        // Redraws all rows so the previously highlighted one is reset too.
        notifyDataSetChanged()
    }
}

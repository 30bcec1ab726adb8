/*
 * Binds a list of day strings into rows and highlights one selected row. The selected row gets
 * white text, no border and a blue background, and every other row gets gray text, a 2-wide gray
 * border and a white background. setSelectPosition stores the new index and redraws the list, and
 * getSelectDay reads the string at that index.
 */
package com.cyrolia.lib_model.adapter

import android.widget.TextView
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.widget.layout.XUIRelativeLayout
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder

class AdapterGagAndDelDay() :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_gag_and_del_day) {
    /**
     * Starts at 0, so the first row shows as selected before setSelectPosition is ever called.
     */
    private var currentSelectPosition = 0

    override fun convert(holder: BaseViewHolder, item: String) {
        val llCurrent = holder.itemView as XUIRelativeLayout
        val tvDay = holder.getView<TextView>(R.id.tv_day)
        tvDay.text = item
        if (holder.layoutPosition == currentSelectPosition) {
            SkinManager.get().setTextViewColor(tvDay, R.color.white_ffffff)
            llCurrent.borderWidth = 0
            llCurrent.setBackgroundColor(SkinManager.get().getColor(R.color.blue_3982f7))
        } else {
            SkinManager.get().setTextViewColor(tvDay, R.color.gray_333333)
            llCurrent.borderWidth = 2
            llCurrent.borderColor = SkinManager.get().getColor(R.color.color_999999)
            llCurrent.setBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
        }
    }

    fun setSelectPosition(index: Int) {
        this.currentSelectPosition = index
        // Every row is rebound, so the old row loses its highlight in the same pass that the new
        // row gains it.
        notifyDataSetChanged()
    }

    /**
     * Throws if the list is empty or the stored index is past its end, because nothing here clamps
     * the index.
     */
    fun getSelectDay() = data[currentSelectPosition]
}

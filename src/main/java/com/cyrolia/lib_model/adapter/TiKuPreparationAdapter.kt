/*
 * Lists year filter labels and highlights the one matching the year that TiKuOnLineHelper stores
 * for appType. The selected index is recomputed from that stored value in setNewData and
 * notifyChanged, so the stored value must be updated before either call for the highlight to move.
 * Row 1 is the fallback row: when the stored value is not one of the fixed strings, it may replace
 * that row's label.
 */
package com.cyrolia.lib_model.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.help.TiKuOnLineHelper

class TiKuPreparationAdapter(appType: String) :
    BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_pop_select_question) {
    private var position = 0
    var appType: String = appType
    override fun convert(helper: BaseViewHolder, item: String?) {
        // Empty labels skip all binding, so such a row keeps the text and style from its previous
        // bind.
        if (!TextUtils.isEmpty(item)) {
            // Row 1 is relabelled only when the stored value contains a hyphen not at its start;
            // for example "1-2" is shown, while "-3" maps to index 8 and never reaches here.
            if (position == 1 && helper.layoutPosition == 1) {
                val homeSelectYear = TiKuOnLineHelper.getHomeSelectYear(appType)
                if (!homeSelectYear.isNullOrEmpty() && homeSelectYear.contains("-") && !homeSelectYear.startsWith("-")) {
                    helper.setText(R.id.tv_title, homeSelectYear)
                } else {
                    helper.setText(R.id.tv_title, item)
                }
            } else {
                helper.setText(R.id.tv_title, item)
            }
            if (position == helper.adapterPosition) {
                SkinManager.get()
                    .setViewBackground(helper.getView<View>(R.id.tv_title), R.drawable.lable_selected_bg)
                SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.tv_title), R.color.white_ffffff)
                helper.setGone(R.id.selected_icon, true)
            } else {
                SkinManager.get()
                    .setViewBackground(helper.getView<View>(R.id.tv_title), R.drawable.item_experience_tab_bg)
                SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.tv_title), R.color.color_999999)
                helper.setGone(R.id.selected_icon, false)
            }
        }
    }

    override fun setNewData(data: MutableList<String?>?) {
        position = getPositionByYearStr(TiKuOnLineHelper.getHomeSelectYear(appType))
        super.setNewData(data)
    }

    fun notifyChanged() {
        position = getPositionByYearStr(TiKuOnLineHelper.getHomeSelectYear(appType))
        notifyDataSetChanged()
    }

    /**
     * @param year 选中的年份字符串
     * @return 对应的列表位置，无法匹配时为 1
     */
    private fun getPositionByYearStr(year: String?): Int {
        // Matches exact stored strings to fixed rows; an empty string is row 0, and null or any
        // other value falls back to row 1.
        return when (year) {
            "" -> 0
            "5" -> 2
            "10" -> 3
            "12" -> 4
            "15" -> 5
            "20" -> 6
            "25" -> 7
            "-3" -> 8
            "-5" -> 9
            else -> 1
        }
    }
}

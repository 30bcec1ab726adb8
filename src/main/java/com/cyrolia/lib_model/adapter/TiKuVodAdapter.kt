/*
 * Lists filter names and highlights the row whose text equals selectName. setNewInstance reloads
 * that name from the value TiKuOnLineHelper stores for appType, while notifyChanged takes it from
 * the caller, so the highlight follows whichever was called last.
 */
package com.cyrolia.lib_model.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder

class TiKuVodAdapter(appType: String) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pop_select_question) {
    var appType: String = appType
    private var selectName: String? = "全部"
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_title, item)
        // Empty labels skip styling and keep the look from their previous bind.
        if (!TextUtils.isEmpty(item)) {
            // Matching is by exact text, so a name absent from the list leaves no row highlighted,
            // and duplicate labels would all highlight.
            if (selectName == item) {
                SkinManager.get()
                    .setViewBackground(helper.getView<View>(R.id.tv_title), R.drawable.lable_selected_bg)
                SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.tv_title), R.color.white_ffffff)
                helper.setGone(R.id.selected_icon, false)
            } else {
                SkinManager.get()
                    .setViewBackground(helper.getView<View>(R.id.tv_title), R.drawable.item_experience_tab_bg)
                SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.tv_title), R.color.color_999999)
                helper.setGone(R.id.selected_icon, true)
            }
        }
    }

    override fun setNewInstance(list: List<String>?) {
        selectName = TiKuOnLineHelper.getVodStringByVod(TiKuOnLineHelper.getHomeSelectVod(appType))
        super.setNewInstance(list)
    }

    fun notifyChanged(name: String) {
        selectName = name
        notifyDataSetChanged()
    }
}

/*
 * Lists option values coloured against one correct key. Through the skin manager, the option whose
 * key equals rightAnswer gets color_62C598 and every other option gets color_F16E69. Text size is
 * 15sp times the font factor, which is given at construction or later through applyFontSizeChange,
 * and that call rebinds all rows.
 */
package com.cyrolia.module_tiku_online.adapter

import android.widget.TextView
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.tiku.OptionBean
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R

class FillInOptionsAdapter(private val rightAnswer: String, private var fontChange: Float) : BaseQuickAdapter<OptionBean, BaseViewHolder>(R.layout.adapter_right_wrong_item) {

    override fun convert(helper: BaseViewHolder, item: OptionBean) {
        if (item != null) {
            // With a factor below 1.0, the size is left untouched.
            if (fontChange >= 1.0) {
                helper.getView<TextView>(R.id.tv_right_wrong).textSize = 15 * fontChange
            }
            helper.setText(R.id.tv_right_wrong, item.value)
            // An option with a null key is always painted with the wrong-answer colour.
            if (item.key != null && rightAnswer == item.key) {
                SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.tv_right_wrong), R.color.color_62C598)
            } else {
                SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.tv_right_wrong), R.color.color_F16E69)
            }
        }
    }

    fun applyFontSizeChange(change: Float) {
        fontChange = change
        notifyDataSetChanged()
    }
}

/*
 * Binds one export history row: the time and export_type texts, each replaced with a fixed
 * fallback label when empty, plus a state label and skin-managed color chosen from export_type.
 */
package com.cyrolia.module_my.adapter

import android.widget.TextView
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.online.ExportHistoryBean
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_my.R

class MyExportAdapter : BaseQuickAdapter<ExportHistoryBean, BaseViewHolder>(R.layout.item_my_export) {
    override fun convert(holder: BaseViewHolder, item: ExportHistoryBean) {
        holder.getView<TextView>(R.id.tv_time).text = item.export_time.emptyWithDefault("未定义")
        holder.getView<TextView>(R.id.tv_email).text = item.export_type.emptyWithDefault("未定义")
        val stateTextView = holder.getView<TextView>(R.id.tv_state)
        // Only "handle", "fail" and "succ" set the state; for any other value this bind leaves the
        // state view's text and color untouched.
        when (item.export_type) {
            "handle" -> {
                stateTextView.text = "处理中"
                // Colors go through SkinManager so they follow the active skin.
                SkinManager.get().setTextViewColor(stateTextView, R.color.green_62c598)
            }
            "fail" -> {
                stateTextView.text = "发送失败"
                SkinManager.get().setTextViewColor(stateTextView, R.color.color_F16E69)
            }
            "succ" -> {
                stateTextView.text = "已发送"
                SkinManager.get().setTextViewColor(stateTextView, R.color.color_666666)
            }
        }
    }
}

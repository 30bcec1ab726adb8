/*
 * Shows report tags as a single-choice list. `statusList` holds one selected flag per adapter
 * position, and `selectedLableList` holds the chosen tag. A tap clears every flag and the
 * selection; if the tapped tag was unselected, it then becomes the only selected one. The listener
 * then receives `selectedLableList`, and a full rebind restyles every row from `statusList`.
 */
package com.cyrolia.lib_model.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.linetiku.OnLineReportData

class LableItemAdapter : BaseQuickAdapter<OnLineReportData, BaseViewHolder>(R.layout.item_lable) {
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Must have at least as many entries as there are items, because `convert` and the click
     * handler index it by adapter position.
     */
    var statusList = ArrayList<Boolean>()
    var selectedLableList = ArrayList<OnLineReportData?>()
    override fun convert(helper: BaseViewHolder, item: OnLineReportData?) {
        helper.setText(R.id.item_lable_tv, item?.tags_name)
        // Selected tags get white text on the selected background; all others get grey text on the
        // tab background.
        if (statusList[helper.adapterPosition]) {
            SkinManager.get().setTextViewColor(helper.getView(R.id.item_lable_tv), R.color.white_ffffff)
            SkinManager.get().setViewBackground(helper.getView(R.id.item_lable_tv), R.drawable.lable_selected_bg)
        } else {
            SkinManager.get().setViewBackground(helper.getView(R.id.item_lable_tv), R.drawable.item_experience_tab_bg)
            SkinManager.get().setTextViewColor(helper.getView(R.id.item_lable_tv), R.color.color_999999)
        }
        helper.getView<TextView>(R.id.item_lable_tv).setOnClickListener { view: View? ->
            if (helper.adapterPosition == -1) return@setOnClickListener
            if (statusList[helper.adapterPosition] == true) {
                // Tapping the selected tag deselects it, leaving no tag selected and
                // `selectedLableList` empty.
                clearItemStatus()
                SkinManager.get().setTextViewColor(helper.getView(R.id.item_lable_tv), R.color.gray_333333)
                SkinManager.get().setViewBackground(helper.getView(R.id.item_lable_tv), R.drawable.grey_radus_5_bg)
            } else if (statusList[helper.adapterPosition] == false) {
                // Clearing first means at most one tag is flagged after any tap, even if the
                // default status had several.
                clearItemStatus()
                SkinManager.get().setTextViewColor(helper.getView(R.id.item_lable_tv), R.color.white_ffffff)
                SkinManager.get().setViewBackground(helper.getView(R.id.item_lable_tv), R.drawable.lable_selected_bg)
                selectedLableList.add(item)
                statusList[helper.adapterPosition] = true
            }
            // The listener receives the adapter's own `selectedLableList`, not a copy.
            if (itemClickListener != null) itemClickListener!!.onItemClick(selectedLableList)
            // The rebind recolors every row from `statusList`, replacing the colors set directly
            // in this handler.
            notifyDataSetChanged()
        }
    }

    fun clearItemStatus() {
        selectedLableList.clear()
        for (i in statusList.indices) {
            statusList[i] = false
        }
    }

    /**
     * Replaces the flag list by reference. Edits the caller makes to it later change which tags
     * render as selected.
     */
    fun setDefaultStatus(statusList: ArrayList<Boolean>) {
        this.statusList = statusList
    }

    private fun removeLable(reportItemBean: OnLineReportData?) {
        for (reportItemBean1 in selectedLableList) {
            if (reportItemBean?.tags_id.equals(reportItemBean1?.tags_id)) {
                selectedLableList.remove(reportItemBean1)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(selectedLable: List<OnLineReportData?>?)
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    fun getSelectLable(): ArrayList<OnLineReportData?> {
        return selectedLableList
    }
}

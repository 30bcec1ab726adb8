/*
 * Binds coupon rows like the unused-coupon popup, but shows the dates without the time of day, and
 * adds single-choice selection through each item's isOpen flag. Tapping the description area or
 * the select icon toggles the tapped item, clears every item with a different id, and redraws the
 * whole list. getSelectCoupon then returns the first item whose isOpen flag is set, or null when
 * none is.
 */
package com.cyrolia.lib_model.adapter

import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.find.CouponItemBean
import com.cyrolia.lib_model.util.FormatUtils

class PopCouponUseAdapter : BaseQuickAdapter<CouponItemBean, BaseViewHolder>(R.layout.item_coupon_use_pop) {
    override fun convert(helper: BaseViewHolder, item: CouponItemBean?) {
        if (item == null) {
            return
        }
        helper.setText(R.id.tv_min_money, FormatUtils.formatPrice("¥" + item.less))
        helper.setText(R.id.tv_money_use, FormatUtils.formatPrice("¥" + item.full))
        helper.setText(R.id.tv_title, item.title)
        // Seconds ×1000 give milliseconds, formatted to the day only; a null or empty value shows
        // "未知".
        helper.setText(R.id.tv_date, (item.start_time?.let {
            if (it.isNotEmpty()) TimeUtils.millis2String(it.toLong() * 1000, "yyyy.MM.dd") else
                "未知" }?:"未知")
                .plus(" 至 ")
                .plus((item.end_time?.let { if (it.isNotEmpty()) TimeUtils.millis2String(it.toLong() * 1000, "yyyy.MM.dd") else "未知" })?:"未知"))

        // The icon is drawn from isOpen on every bind, so after notifyDataSetChanged each row
        // shows the current selection.
        if (item.isOpen) {
            helper.setBackgroundRes(R.id.tv_select, R.drawable.icon_coupon_select)
        } else {
            helper.setBackgroundRes(R.id.tv_select, R.drawable.icon_select_no)
        }

        // A second tap on the selected coupon clears it and leaves none selected; items sharing
        // the tapped id are not cleared, and the full redraw updates their icons too.
        helper.getView<LinearLayout>(R.id.ll_desc_ex).setOnClickListener {
            item.isOpen = !item.isOpen
            data.forEach { if (it.id != item.id) it.isOpen = false }
            notifyDataSetChanged()
        }
        // Uses the same toggle as the description area, so a tap on either one selects the coupon.
        helper.getView<TextView>(R.id.tv_select).setOnClickListener {
            item.isOpen = !item.isOpen
            data.forEach { if (it.id != item.id) it.isOpen = false }
            notifyDataSetChanged()
        }
    }

    /**
     * Walks the data in order and returns the first selected coupon; since taps clear all other
     * ids, this is normally the one the user picked.
     */
    fun getSelectCoupon(): CouponItemBean? {
        data.forEach {
            if (it.isOpen) {
                return it
            }
        }
        return null
    }
}

/*
 * Binds each coupon to a popup row showing the discount (less) and the threshold (full) as yuan
 * prices, the title, and a validity range "start 至 end" with hours and minutes. The start and end
 * times are strings of Unix seconds, multiplied by 1000 to get milliseconds before formatting. A
 * null or empty time shows "未知" in its place.
 */
package com.cyrolia.lib_model.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.find.CouponItemBean
import com.cyrolia.lib_model.util.FormatUtils

class PopCouponUnUseAdapter : BaseQuickAdapter<CouponItemBean, BaseViewHolder>(R.layout.item_out_coupon_pop) {
    override fun convert(helper: BaseViewHolder, item: CouponItemBean?) {
        if (item == null) return
        helper.setText(R.id.tv_min_money, FormatUtils.formatPrice("¥" + item.less))
        helper.setText(R.id.tv_money_use, FormatUtils.formatPrice("¥" + item.full))
        helper.setText(R.id.tv_title, item.title)
        // For example, a start_time of "60" becomes 60000 ms; either side falls back to "未知" on
        // its own.
        helper.setText(R.id.tv_date, (item.start_time?.let {
            if (it.isNotEmpty()) TimeUtils.millis2String(it.toLong() * 1000, "yyyy.MM.dd HH:mm") else
                "未知" }?:"未知")
            .plus(" 至 ")
            .plus((item.end_time?.let { if (it.isNotEmpty()) TimeUtils.millis2String(it.toLong() * 1000, "yyyy.MM.dd HH:mm") else "未知" })?:"未知"))
    }
}

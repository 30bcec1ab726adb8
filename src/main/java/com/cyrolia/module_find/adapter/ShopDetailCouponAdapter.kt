/*
 * Binds coupon rows with the discount and threshold amounts prefixed by a yuan sign and formatted
 * through FormatUtils, plus the title and a start-to-end validity range.
 */
package com.cyrolia.module_find.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyrolia.lib_model.bean.find.CouponItemBean
import com.cyrolia.lib_model.util.FormatUtils
import com.cyrolia.module_find.R

class ShopDetailCouponAdapter :
  BaseQuickAdapter<CouponItemBean, BaseViewHolder>(R.layout.item_shop_detail_coupon) {
  override fun convert(helper: BaseViewHolder, item: CouponItemBean?) {
    if (item != null) {
      helper.setText(R.id.tv_min_money, FormatUtils.formatPrice("¥${item.less}"))
      helper.setText(R.id.tv_money_use, FormatUtils.formatPrice("¥${item.full}"))
      helper.setText(R.id.tv_title, item.title)
      helper.setText(
        R.id.tv_date, StringBuilder()
          .append(
            if (item.start_time.isNullOrEmpty()) {
              "未知"
            } else {
              // Times are seconds held as strings and are multiplied by 1000 to get millis, so
              // "60" becomes 60000. A null or empty value shows a placeholder instead, and
              // non-numeric text makes toLong throw NumberFormatException.
              TimeUtils.millis2String(item.start_time!!.toLong() * 1000, "yyyy.MM.dd HH:mm")
            }
          )
          .append(" 至 ")
          .append(
            if (item.end_time.isNullOrEmpty()) {
              "未知"
            } else {
              TimeUtils.millis2String(item.end_time!!.toLong() * 1000, "yyyy.MM.dd HH:mm")
            }
          )
          .toString()
      )
    }
  }
}

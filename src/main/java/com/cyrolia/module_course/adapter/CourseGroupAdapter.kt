/*
 * Fills each course-group row from a GoodsItemData: the title, then one styled description line,
 * then either a price or a status layout depending on the unlock flags. The callback stored
 * through setGoVideoClick is read only when the status layout is tapped, so it can be set or
 * replaced at any time before a click.
 */
package com.cyrolia.module_course.adapter

import com.blankj.utilcode.util.SpanUtils
import com.cyrolia.lib_model.bean.find.GoodsItemData
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.util.FormatUtils
import com.cyrolia.lib_model.widget.layout.XUILinearLayout
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_course.R

class CourseGroupAdapter :
  BaseQuickAdapter<GoodsItemData, BaseViewHolder>(R.layout.item_course_group) {

  /**
   * Nullable callback; when it is unset, taps on the status layout do nothing.
   */
  private var goToVideoList: ((item: GoodsItemData) -> Unit)? = null

  fun setGoVideoClick(click: ((item: GoodsItemData) -> Unit)?) {
    goToVideoList = click
  }

  override fun convert(holder: BaseViewHolder, item: GoodsItemData) {
    holder.setText(R.id.tv_a_c_g_name, item.title)
    val utils = SpanUtils()
    utils.append(item.hour_tags)
    // A space and the segment are added only when the field is non-empty, so missing parts leave
    // no double spaces.
    if (item.total_duration.checkNotEmpty())
      utils.append(" ").append(item.total_duration)
    // SpanUtils applies the colour to the most recently appended text, so only red_explain is
    // tinted, not the space before it.
    if (item.red_explain.checkNotEmpty())
      utils.append(" ").append(item.red_explain)
        .setForegroundColor(context.resources.getColor(R.color.color_95A6DC))
    holder.setText(R.id.tv_a_c_g_des, utils.create())
    // The status layout replaces the price only when is_unlock is "1" and is_course is not "2".
    // For example, an unlocked item with is_course "2" still shows its price.
    if (item.is_unlock == "1" && item.is_course != "2") {
      holder.setGone(R.id.tv_a_c_g_price, true)
      holder.setGone(R.id.xll_a_c_g_status, false)
    } else {
      // An empty goods_price is replaced with "¥0" before it is formatted.
      holder.setText(
          R.id.tv_a_c_g_price,
          FormatUtils.formatPrice(item.goods_price.emptyWithDefault("¥0"))
      )
      holder.setGone(R.id.tv_a_c_g_price, false)
      holder.setGone(R.id.xll_a_c_g_status, true)
    }
    // The click handler is attached on every bind, so it invokes the callback with the item
    // currently bound to this holder.
    holder.getView<XUILinearLayout>(R.id.xll_a_c_g_status)
        .clickWithTrigger {
          goToVideoList?.invoke(item)
        }
  }
}

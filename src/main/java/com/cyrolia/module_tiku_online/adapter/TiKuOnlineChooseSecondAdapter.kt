/*
 * Binds second-level rows for choosing subjects, using the same split as the right-hand section
 * list. A row with no child list and a non-empty app_type is a checkable leaf; any other row is a
 * group showing how many of its descendants are checked. Selected rows get a solid blue background
 * with white text: checked leaves, or groups with at least one checked descendant.
 * NightModeUtil.isNightMode() picks a darker blue, or a dark grey for unselected rows. Each branch
 * sets every colour it touches, since recycled holders keep whatever the previous row left.
 */
package com.cyrolia.module_tiku_online.adapter

import android.text.TextUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R

class TiKuOnlineChooseSecondAdapter :
    BaseQuickAdapter<TiKuOnLineGroupBean, BaseViewHolder>(R.layout.item_tiku_online_choose_second) {
    override fun convert(holder: BaseViewHolder, item: TiKuOnLineGroupBean) {

        holder.setText(R.id.tv_title_second, item.title)

        // Leaf test: an empty list with a blank app_type is still treated as a group.
        if (item.list.isNullOrEmpty() && !TextUtils.isEmpty(item.app_type)) {

            holder.setGone(R.id.tv_choose_num, true)
            holder.setGone(R.id.iv_choose_right, false)
            if (item.isCheck) {
                holder.setBackgroundResource(R.id.iv_choose_right, R.drawable.white_right_icon)
                SkinManager.get().setTextViewColor(holder.getView(R.id.tv_title_second), R.color.white_ffffff)
                if (NightModeUtil.isNightMode()) {
                    holder.setBackgroundResource(R.id.rl_choose_bg, R.color.blue_4975CA)
                } else {
                    holder.setBackgroundResource(R.id.rl_choose_bg, R.color.blue_3982f7)
                }
            } else {
                SkinManager.get().setViewBackground(holder.getView(R.id.iv_choose_right), R.drawable.gray_right_icon)
                if (NightModeUtil.isNightMode()) {
                    holder.setBackgroundResource(R.id.rl_choose_bg, R.color.color_1a1a1a)
                    SkinManager.get().setTextViewColor(holder.getView(R.id.tv_title_second), R.color.color_999999)
                } else {
                    holder.setBackgroundResource(R.id.rl_choose_bg, R.color.white_ffffff)
                    SkinManager.get().setTextViewColor(holder.getView(R.id.tv_title_second), R.color.gray_333333)
                }

            }
        } else {
            holder.setGone(R.id.tv_choose_num, false)
            holder.setGone(R.id.iv_choose_right, true)

            // Counts this row too if it is checked, plus every checked descendant at any depth.
            val childrenSelectNum = getChildrenSelectNum(item)

            if (childrenSelectNum > 0) {

                // For 2 checked descendants the label reads 已选2 >.
                holder.setText(R.id.tv_choose_num, "已选$childrenSelectNum >")

                SkinManager.get().setTextViewColor(holder.getView(R.id.tv_title_second), R.color.white_ffffff)
                SkinManager.get().setTextViewColor(holder.getView(R.id.tv_choose_num), R.color.white_ffffff)

                if (NightModeUtil.isNightMode()) {
                    holder.setBackgroundResource(R.id.rl_choose_bg, R.color.blue_4975CA)
                } else {
                    holder.setBackgroundResource(R.id.rl_choose_bg, R.color.blue_3982f7)
                }

            } else {
                // Counts direct children only; a null list reads 共0个科目 >.
                holder.setText(R.id.tv_choose_num, "共${item.list?.size ?: 0}个科目 >")

                if (NightModeUtil.isNightMode()) {
                    holder.setBackgroundResource(R.id.rl_choose_bg, R.color.color_1a1a1a)
                    SkinManager.get().setTextViewColor(holder.getView(R.id.tv_choose_num), R.color.color_999999)
                    SkinManager.get().setTextViewColor(holder.getView(R.id.tv_title_second), R.color.color_999999)
                } else {
                    holder.setBackgroundResource(R.id.rl_choose_bg, R.color.white_ffffff)
                    SkinManager.get().setTextViewColor(holder.getView(R.id.tv_choose_num), R.color.gray_333333)
                    SkinManager.get().setTextViewColor(holder.getView(R.id.tv_title_second), R.color.gray_333333)
                }
            }
        }


    }


    //获取当前科目的子节点科目的选择数量
    private fun getChildrenSelectNum(item: TiKuOnLineGroupBean): Int {
        // Example: a group holding children A (checked) and B (unchecked), with B holding a
        // checked C, returns 0+1+(0+1)=2. A leaf with no list returns just 1 or 0.
        var childrenSelectNum = if (item.isCheck) 1 else 0
        if (!item.list.isNullOrEmpty()) {
            for (tiKuOnLineGroupBean in item.list) {
                childrenSelectNum += getChildrenSelectNum(tiKuOnLineGroupBean)
            }
        }
        return childrenSelectNum
    }
}

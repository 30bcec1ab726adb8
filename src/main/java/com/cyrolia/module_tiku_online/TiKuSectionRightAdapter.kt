/*
 * Binds each TiKuOnLineGroupBean into a right-hand row, drawn either as a checkable leaf or as a
 * group that leads to children. A row counts as a leaf only when it has no child list and a
 * non-empty app_type. A leaf shows a check icon styled by isCheck. A group hides that icon and
 * shows a count label instead. Group counts come from getChildrenSelectNum, which walks the whole
 * subtree, so a checked grandchild still highlights its ancestor row.
 */
package com.cyrolia.module_tiku_online

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder

class TiKuSectionRightAdapter : BaseQuickAdapter<TiKuOnLineGroupBean, BaseViewHolder>(
    R.layout.item_tiku_section_right
) {

    override fun convert(holder: BaseViewHolder, item: TiKuOnLineGroupBean) {
        holder.setText(R.id.tv_title_second, item.title)


        // The cast assumes the row sits directly in a RecyclerView; any other params type makes
        // the `as` throw.
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams

        //第一项的上边距更大
        layoutParams.topMargin = if (holder.layoutPosition == 0) {
            SizeUtils.dp2px(22f)
        } else {
            SizeUtils.dp2px(8f)
        }
        holder.itemView.layoutParams=layoutParams

        // Example: a null list with a non-empty app_type gives a leaf; an empty list with an empty
        // app_type falls to the group branch and reads 共0科.
        if (item.list.isNullOrEmpty() && !TextUtils.isEmpty(item.app_type) ) {

            holder.setGone(R.id.tv_choose_num, true)
            holder.setGone(R.id.iv_choose_right, false)
            if (item.isCheck) {
                SkinManager.get().setViewBackground(holder.getView(R.id.iv_choose_right), R.drawable.selected_icon_1)
                SkinManager.get()
                    .setTextViewColor(holder.getView(R.id.tv_title_second), R.color.blue_3982f7)
                SkinManager.get().setViewBackground(holder.getView(R.id.rl_choose_bg), R.drawable.shape_blue_ract_radius_5_2)

            } else {
                SkinManager.get().setViewBackground(holder.getView(R.id.iv_choose_right), R.drawable.selected_icon_2)
                SkinManager.get().setViewBackground(holder.getView(R.id.rl_choose_bg), R.drawable.shape_radius_gray_stroke_5_1)
                SkinManager.get()
                    .setTextViewColor(holder.getView(R.id.tv_title_second), R.color.black_000000)
            }
        } else {
            holder.setGone(R.id.tv_choose_num, false)
            holder.setGone(R.id.iv_choose_right, true)

            val childrenSelectNum = getChildrenSelectNum(item)

            if (childrenSelectNum > 0) {

                holder.setText(R.id.tv_choose_num, "已选$childrenSelectNum  >")
                SkinManager.get().setTextViewColor(holder.getView(R.id.tv_title_second), R.color.blue_3982f7)
                SkinManager.get().setTextViewColor(holder.getView(R.id.tv_choose_num), R.color.blue_3982f7)
                SkinManager.get().setViewBackground(holder.getView(R.id.rl_choose_bg), R.drawable.shape_blue_ract_radius_5_2)

            } else {
                // This counts direct children only, not descendants: three children with their own
                // sublists still read 共3科.
                holder.setText(R.id.tv_choose_num, "共${item.list?.size ?: 0}科  >")
                SkinManager.get().setViewBackground(holder.getView(R.id.rl_choose_bg), R.drawable.shape_radius_gray_stroke_5_1)
                SkinManager.get().setTextViewColor(holder.getView(R.id.tv_title_second), R.color.black_000000)
                SkinManager.get().setTextViewColor(holder.getView(R.id.tv_choose_num), R.color.black_666666)

            }
        }


    }

    /**
     * Counts the item itself when checked, plus every descendant recursively. For example, an
     * unchecked parent with a checked child A and an unchecked child B whose child C is checked
     * returns 0+1+(0+1)=2.
     */
    private fun getChildrenSelectNum(item: TiKuOnLineGroupBean): Int {
        var childrenSelectNum = if (item.isCheck) 1 else 0
        if (!item.list.isNullOrEmpty()) {
            for (tiKuOnLineGroupBean in item.list) {
                childrenSelectNum += getChildrenSelectNum(tiKuOnLineGroupBean)
            }
        }
        return childrenSelectNum
    }
}

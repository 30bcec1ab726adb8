/*
 * Lists the top-level groups with one highlighted row and a count of checked entries beneath each
 * group. Tapping a row calls setSelect, which stores the position, hands that group's child list
 * to the Listener registered through setGroupListener, and redraws every row so the old highlight
 * clears.
 */
package com.cyrolia.module_tiku_online.adapter

import android.widget.LinearLayout
import android.widget.TextView
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R

class TiKuOnlineChooseGroupAdapter : BaseQuickAdapter<TiKuOnLineGroupBean, BaseViewHolder>(R.layout.item_tiku_online_choose_group) {

    /**
     * Starts at 0, so the first row is highlighted before any tap, but no Listener call is made
     * for it.
     */
    private var selectIndex = 0   //默认选中的位置
    private var typeListener: Listener? = null
    override fun convert(holder: BaseViewHolder, item: TiKuOnLineGroupBean) {

        val tv_name = holder.getView<TextView>(R.id.tv_name)
        val tv_choose_group_num = holder.getView<TextView>(R.id.tv_choose_group_num)
        val ll_item = holder.getView<LinearLayout>(R.id.ll_item)

        tv_name.text = item.title

        if (holder.adapterPosition == selectIndex) {
            SkinManager.get().setTextViewColor(tv_name, R.color.blue_3982f7)
            SkinManager.get().setTextViewColor(tv_choose_group_num, R.color.blue_3982f7)
            SkinManager.get().setViewBackground(ll_item, R.drawable.shape_radius_gray_ract_6)
        } else {
            SkinManager.get().setTextViewColor(tv_name, R.color.color_333333)
            SkinManager.get().setTextViewColor(tv_choose_group_num, R.color.color_333333)
            SkinManager.get().setViewBackground(ll_item,R.drawable.shape_radius_write_ract_6)
        }

        // A zero count becomes an empty string, so the label stays blank instead of showing 0.
        val childrenSelectNum =
            if (getChildrenSelectNum(item) > 0) getChildrenSelectNum(item) else ""

        holder.setText(R.id.tv_choose_group_num, "" + childrenSelectNum)

        holder.itemView.setOnClickListener {
            setSelect(holder.adapterPosition)
            notifyDataSetChanged()
        }

    }

    //获取当前科目的子节点科目的选择数量
    private fun getChildrenSelectNum(item: TiKuOnLineGroupBean): Int {
        var childrenSelectNum = if (item.isCheck) 1 else 0
        if (!item.list.isNullOrEmpty()) {
            for (tiKuOnLineGroupBean in item.list) {
                childrenSelectNum += getChildrenSelectNum(tiKuOnLineGroupBean)
            }
        }
        return childrenSelectNum
    }

    fun setSelect(index: Int) {
        // adapterPosition is -1 (RecyclerView.NO_POSITION) when the holder is no longer bound, so
        // such taps are ignored.
        if (index != -1) {
            selectIndex = index
            typeListener?.let {
                // index must lie within data; the child list passed on may be null.
                it.onItemSelect(index, data[index].list)
            }
            notifyDataSetChanged()
        }
    }

    interface Listener {
        fun onItemSelect(position: Int, category: List<TiKuOnLineGroupBean>?)
    }

    fun setGroupListener(listener: Listener) {
        this.typeListener = listener
    }
}

/*
 * Holds the addresses being edited for an order and caps them by the sum of their counts, not by
 * the number of rows. A footer view stays visible while that sum is below limit. Deletions and
 * additions go through notifyData, which re-evaluates the footer and then redraws the list.
 */
package com.cyrolia.module_my.adapter

import android.view.View
import android.widget.TextView
import com.cyrolia.lib_model.bean.find.OrderDetailAddress
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_my.R

class EditOrderAddressAdapter :
    BaseQuickAdapter<OrderDetailAddress, BaseViewHolder>(R.layout.item_my_edit_order_address) {

    // 所有地址的数量总和上限
    private var limit = 7

    override fun convert(holder: BaseViewHolder, item: OrderDetailAddress) {
        holder.getView<TextView>(R.id.tv_delete_item).setOnClickListener {
            data.remove(item)
            notifyData()
        }
    }

    override fun setList(list: Collection<OrderDetailAddress>?) {
        super.setList(list)
    }

    fun addFooter(view: View) {
        addFooterView(view)
        // footerLayout exists only after addFooterView, so showFooter must come second or its safe
        // call does nothing.
        if (limit - calculateTotalNumber() > 0) {
            showFooter(true)
        } else {
            showFooter(false)
        }
    }


    fun calculateTotalNumber(): Int {
        var total = 0
        data.forEach {
            total += it.num.toInt()
        }
        return total
    }


    private fun showFooter(show: Boolean) {
        footerLayout?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun notifyData() {
        // For example, counts 3 and 4 sum to 7, and 7 - 7 = 0 hides the footer; deleting the 4
        // leaves 3 and shows it again.
        if (limit - calculateTotalNumber() <= 0) {
            showFooter(false)
        } else {
            showFooter(true)
        }
        super.notifyDataSetChanged()
    }

    fun addAddressItem(orderDetailAddress: OrderDetailAddress) {
        // Appends only while some room is left, and redraws either way.
        if (limit - calculateTotalNumber() > 0) {
            data.add(orderDetailAddress)
        }
        notifyData()
    }

    fun getAddressIds(): MutableList<String> {
        val idList = arrayListOf<String>()
        data.forEach {
            idList.add(it.id)
        }
        return idList
    }
}

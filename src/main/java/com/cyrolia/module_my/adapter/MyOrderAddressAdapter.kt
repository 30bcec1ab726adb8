/*
 * Binds an order's delivery addresses, showing receiver, address and count, with a modify-address
 * button whose visibility the owner controls through setShowChangeButton.
 */
package com.cyrolia.module_my.adapter

import com.cyrolia.lib_model.bean.find.OrderDetailAddress
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_my.R

class MyOrderAddressAdapter :
    BaseQuickAdapter<OrderDetailAddress, BaseViewHolder>(R.layout.item_my_order_address) {

    var showBtn = false

    override fun convert(holder: BaseViewHolder, item: OrderDetailAddress) {
        holder.setText(R.id.tv_receiver, item.name + "   " + item.phone)
        holder.setText(R.id.tv_address, item.address)
        holder.setText(R.id.tv_num, "x" + item.num)
        val roundButton = holder.getView<RoundButton>(R.id.btn_modify_address)
        // Night-mode styling is applied on every bind, before the visibility is decided.
        roundButton.applyNightMode()
        if (showBtn) {
            roundButton.visible()
        } else {
            roundButton.gone()
        }
    }

    fun setShowChangeButton(show: Boolean) {
        // Rebinds every row because convert reads the flag rather than storing it per row.
        showBtn = show
        notifyDataSetChanged()
    }
}

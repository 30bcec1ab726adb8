/*
 * Binds each order address row: name and phone joined by two spaces in one text, the address in
 * another, and the count prefixed with "X", all read through null-safe access.
 */
package com.cyrolia.module_my.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyrolia.lib_model.bean.find.OrderDetailAddress
import com.cyrolia.module_my.R

class AdapterOrderAddress : BaseQuickAdapter<OrderDetailAddress, BaseViewHolder>(R.layout.item_order_address) {
    override fun convert(helper: BaseViewHolder, item: OrderDetailAddress?) {
        helper.setText(
            R.id.order_detail_name_and_phone,
            item?.name + "  " + item?.phone
        )
        helper.setText(R.id.order_detail_address_detail,item?.address.toString())
        helper.setText(com.cyrolia.lib_model.R.id.tv_num,"X"+item?.num)

    }
}

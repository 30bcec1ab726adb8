/*
 * Shows a read-only list of packages, one per address. Each row gets a title built from its
 * position and shows the name, phone, joined address and quantity.
 */
package com.cyrolia.lib_model.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.find.AddressData
import com.cyrolia.lib_model.util.ToChineseNumUtils

class AdapterShopPopAddress :
    BaseQuickAdapter<AddressData, BaseViewHolder>(R.layout.item_shop_pop_address) {

    override fun convert(helper: BaseViewHolder, item: AddressData?) {
        // The number is position + 1 passed to ToChineseNumUtils.numberToChinese, so the first row
        // uses 1.
        helper.setText(R.id.tv_title, "包裹"+ToChineseNumUtils.numberToChinese(helper.layoutPosition+1))
        helper.setText(R.id.tv_name, item?.addr_name.toString())
        helper.setText(R.id.tv_phone, item?.addr_mobile.toString())
        helper.setText(R.id.tv_address, item?.addr_province.toString() + item?.addr_city.toString() + item?.addr_region.toString()+item?.addr_detail.toString())
        helper.setText(R.id.tv_num,"X"+item?.quantity)
    }
}

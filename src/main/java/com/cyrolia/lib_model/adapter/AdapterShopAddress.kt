/*
 * Shows a list of delivery addresses, each carrying its own purchase quantity, and lets the host
 * change them. convert fills each row and sends taps to listener lambdas that the host sets. The
 * adapter does not change quantities on tap: the host reacts by calling addNumByPosition,
 * minusNumByPosition or the first-position variants, which change the shared data items and redraw
 * the row. isShowNum is set to true only while more than one row exists, and each bind passes it
 * to setGone for the quantity block. totalNum and addressIds read the current list at call time.
 */
package com.cyrolia.lib_model.adapter

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.RxView
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.find.AddressData
import java.util.concurrent.TimeUnit

class AdapterShopAddress :
    BaseQuickAdapter<AddressData, BaseViewHolder>(R.layout.item_shop_address) {
    var addressClickListener: ((pos: Int) -> Unit)? = null

    var changeBuyNumListener: (() -> Unit)? = null

    var addBuyNumListener: ((pos: Int, num: Int) -> Unit)? = null
    var minusBuyNumListener: ((pos: Int, num: Int) -> Unit)? = null

    var isShowNum = false

    fun setAddressClick(lis: ((pos: Int) -> Unit)?) {
        addressClickListener = lis
    }

    fun setchangeBuyNumListener(lis: (() -> Unit)?) {
        changeBuyNumListener = lis
    }

    fun setAddNumListener(lis: ((pos: Int, num: Int) -> Unit)?) {
        addBuyNumListener = lis
    }

    fun setminusNumListener(lis: ((pos: Int, num: Int) -> Unit)?) {
        minusBuyNumListener = lis
    }

    override fun convert(helper: BaseViewHolder, item: AddressData?) {

        item?.let {
            // A zero quantity is written back into the data item as 1 when its row is bound, so
            // totalNum counts at least 1 for every row bound so far.
            if (it.quantity==0){
                it.quantity=1
            }

        }
        helper.setText(
            R.id.confirm_order_address_name_and_phone,
            item?.addr_name.toString() + "    " + item?.addr_mobile.toString()
        )
        helper.setText(
            R.id.confirm_order_address_detail_info,
            item?.addr_province.toString() + item?.addr_city.toString() + item?.addr_region.toString() + item?.addr_detail.toString()
        )
        helper.setText(R.id.confirm_order_buy_num, item?.quantity.toString())
        helper.setGone(R.id.rl_num, isShowNum)
        // throttleFirst passes the first tap and drops further taps for 300 ms. layoutPosition is
        // read when the tap happens, so it reflects the row's current place.
        RxView.clicks(helper.getView<View>(R.id.confirm_order_address_layout)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
            addressClickListener?.invoke(helper.layoutPosition)
        }
        RxView.clicks(helper.getView<View>(R.id.confirm_order_add_num)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
            item?.let {
                addBuyNumListener?.invoke(helper.layoutPosition, it.quantity)
            }
        }
        // Only a quantity above 1 is forwarded to the host, so this button never asks for a step
        // below 1. At 1, or with no item, a short toast is shown instead.
        RxView.clicks(helper.getView<View>(R.id.confirm_order_reduce_num)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
            if (item != null && item.quantity > 1) {
                minusBuyNumListener?.invoke(helper.layoutPosition, item.quantity)
            } else {
                ToastUtils.showShort("已经是最小了")
            }
        }
        // The item is removed from mData directly. The host is then told through
        // changeBuyNumListener, and isShowNum_2 recomputes isShowNum and redraws every row.
        RxView.clicks(helper.getView<View>(R.id.tv_delete)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
            mData.remove(item)
            changeBuyNumListener?.invoke()
            isShowNum_2()
        }
    }

    /**
     * The new address takes over the old row's quantity: if row 1 held 3, the new bean gets 3 as
     * well. A position past the end is ignored.
     */
    fun changeAddress(position: Int, bean: AddressData) {
        if (getData().size > position) {
            bean.quantity= getData().get(position).quantity
            getData().set(position, bean)
            notifyItemChanged(position)
        }
    }

    /**
     * Resets only the first row's quantity and redraws all rows. An empty list is ignored.
     */
    fun changeFirstToOne() {
        if (getData().size > 0) {
            getData().get(0).quantity = 1
            notifyDataSetChanged()
        }
    }

    fun addNumByPosition(position: Int) {
        if (getData().size > position) {
            getData().get(position).quantity += 1
            notifyItemChanged(position)
        }
    }

    fun addNumFirstPosition() {
        if (getData().size > 0) {
            getData().get(0).quantity += 1
            notifyItemChanged(0)
        }
    }

    /**
     * Keeps the first currentNum rows. With 5 rows and currentNum 2, indices 4, 3 and 2 are
     * removed, because i + 1 > 2, and 0 and 1 stay. Walking from the end keeps the lower indices
     * valid. If the list is no longer than currentNum, nothing changes and isShowNum is not
     * recomputed.
     */
    fun removeOtherData(currentNum: Int) {
        if (getData().size > currentNum) {
            for (i in getData().size - 1 downTo 0) {
                if (i + 1 > currentNum) {
                    getData().removeAt(i)
                }

            }
            isShowNum = mData.size > 1
            notifyDataSetChanged()
        }
    }

    fun minusNumByPosition(position: Int) {
        if (getData().size > position) {
            getData().get(position).quantity -= 1
            notifyItemChanged(position)
        }
    }

    fun minusNumFirstPosition() {
        if (getData().size > 0) {
            getData().get(0).quantity -= 1
            notifyItemChanged(0)
        }
    }

    /**
     * 总计数量
     */
    val totalNum: Int get() {
        // Sums every row's quantity. Rows holding 1 and 3 give 4.
        var num = 0
        getData().forEach {
            num += it.quantity
        }
        return num
    }

    /**
     * Collects the IDs in list order, one per row, so duplicates are kept.
     */
    val addressIds: MutableList<String> get() {
        var mutableList = mutableListOf<String>()
        getData().forEach {
            mutableList.add(it.addr_id)
        }
        return mutableList
    }

    /**
     * After the base add, isShowNum is recomputed and all rows are redrawn so the quantity block
     * updates on every row.
     */
    override fun addData(data: AddressData) {
        super.addData(data)
        isShowNum_2()
    }

    private fun isShowNum_2() {
        isShowNum = mData.size > 1
        notifyDataSetChanged()
    }
}

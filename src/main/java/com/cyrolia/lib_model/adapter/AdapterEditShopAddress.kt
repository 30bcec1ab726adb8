/*
 * Edits the delivery addresses for an order, each with its own purchase quantity kept as a string
 * in OrderDetailAddress.num. totalNum, set through setTotalNum, caps each row's quantity, and
 * convert reads it, so it should be set before rows bind. Row taps report the layout position to
 * addressClickListener. Deleting keeps at least one address and then calls footerRefreshListener.
 * addressIds and allCount aggregate over data, and changeAddress swaps an address in while keeping
 * the old quantity.
 */
package com.cyrolia.lib_model.adapter

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.RxView
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.find.OrderDetailAddress
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class AdapterEditShopAddress : BaseQuickAdapter<OrderDetailAddress, BaseViewHolder>
    (R.layout.item_shop_address) {
    /**
     * Upper bound for each row's quantity; it stays 0 until setTotalNum is called.
     */
    var totalNum = 0
    var addressClickListener: ((Int) -> Unit)? = null
    /**
     * A null argument leaves totalNum unchanged; a non-numeric string makes toInt throw
     * NumberFormatException.
     */
    fun setTotalNum(num:String?){
        num?.let {
            totalNum = it.toInt()
        }

    }
    /**
     * A second name for addressClickListener; reading or writing either one affects the same
     * value.
     */
    var addressClick: ((Int) -> Unit)?
        get() = addressClickListener
        set(lis) {
        addressClickListener = lis
    }

    var footerRefreshListener: (() -> Unit)? =null


    /**
     * A second name for footerRefreshListener, which runs after a row is deleted.
     */
    var footerListener: (() -> Unit)?
        get() = footerRefreshListener
        set(lis) {
        this.footerRefreshListener = lis
    }

    override fun convert(helper: BaseViewHolder, item: OrderDetailAddress?) {
        helper.setText(
            R.id.confirm_order_address_name_and_phone,
            "${item?.name}    ${item?.phone}"
        )
        helper.setText(R.id.confirm_order_address_detail_info, item?.address.toString())
        helper.setText(
            R.id.confirm_order_buy_num,
            item?.num.toString()
        )
        // Row visibility depends on totalNum > 1, and the delete button depends on data.size > 1.
        // For example, a total of 1 passes false for the quantity row.
        helper.setGone(R.id.rl_num,totalNum >1)
        helper.setGone(R.id.tv_delete,data.size > 1)

        // Every bind adds a new subscription. throttleFirst keeps only the first tap in each 300
        // ms window, and layoutPosition is read when the tap happens.
        RxView.clicks(helper.getView(R.id.confirm_order_address_layout))
            .throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
                addressClickListener?.invoke(helper.layoutPosition)
            }

        RxView.clicks(helper.getView(R.id.confirm_order_add_num))
            .throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
                // With num "2" and totalNum 3, num becomes "3"; a further tap shows the maximum
                // toast. A null num counts as 0. The bean is changed in place and only the
                // TextView is updated, without notify.
                var nowNum = item?.num?.toInt() ?: 0
                if (nowNum < totalNum) {
                    nowNum++
                    item?.num = nowNum.toString()
                    helper.setText(
                        R.id.confirm_order_buy_num,
                        item?.num.toString()
                    )
                } else {
                    ToastUtils.showShort("已经是最大了")
                }
            }
        RxView.clicks(helper.getView(R.id.confirm_order_reduce_num))
            .throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
                var nowNum = item?.num?.toInt() ?: 0
                // The quantity never goes below 1, so "1" stays "1" and shows the minimum toast.
                if (nowNum > 1) {
                    nowNum--
                    item?.num = nowNum.toString()
                    helper.setText(
                        R.id.confirm_order_buy_num,
                        item?.num.toString()
                    )
                } else {
                    ToastUtils.showShort("已经是最小了")
                }

            }
        RxView.clicks(helper.getView(R.id.tv_delete))
            .throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
                item?.let {
                    //默认至少存在一个地址
                    if (this.data.size > 1) {
                        this.remove(helper.layoutPosition)
                        footerRefreshListener?.invoke()
                        // A full refresh re-runs the data.size > 1 check on every row, so the last
                        // remaining row hides its delete button.
                        this.notifyDataSetChanged()
                    } else {
                        ToastUtils.showShort("最少保留1个收货地址")
                    }

                }
            }
    }

    /**
     * 获取地址id
     */
    val addressIds: List<String> get() {
        var addressIds = ArrayList<String>()
        this.data.forEach {
            addressIds.add(it.addr_id)
        }
        return addressIds
    }

    val allCount: Int get() {
        var num = 0
        this.data.forEach {
            // Sums every row's quantity; for example, "2" and "3" give 5. A non-numeric num
            // throws.
            num +=it.num.toInt()
        }
        return num
    }

    fun changeAddress(position: Int, bean: OrderDetailAddress) {
        // An out-of-range position is ignored. The new bean takes the old num, so a row with "3"
        // still shows 3 after its address is swapped.
        if (this.data.size > position) {
            bean.num = this.data[position].num
            this.data[position] = bean
            notifyItemChanged(position)
        }

    }
}

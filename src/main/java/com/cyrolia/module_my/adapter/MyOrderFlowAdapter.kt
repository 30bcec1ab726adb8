package com.cyrolia.module_my.adapter

import com.cyrolia.lib_model.bean.personal.MyOrderFlowBean
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_my.R

/**
 * One row per step of the order's history: what happened and when.
 */
class MyOrderFlowAdapter : BaseQuickAdapter<MyOrderFlowBean, BaseViewHolder>(R.layout.item_my_order_flow) {

    override fun convert(holder: BaseViewHolder, item: MyOrderFlowBean) {
        holder.setText(R.id.tv_flow_msg, item.msg)
        holder.setText(R.id.tv_flow_time, item.create_at)
    }
}

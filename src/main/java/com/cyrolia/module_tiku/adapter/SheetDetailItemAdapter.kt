package com.cyrolia.module_tiku.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.module_tiku.R

/**
 * First adapter of a sheet detail tab: it holds the empty view until the tab's data arrives and
 * SheetDetailItemFragment swaps in the question or chapter adapter. A row shows the question number.
 */
class SheetDetailItemAdapter :
    BaseQuickAdapter<OnlineQuestionBean, BaseViewHolder>(R.layout.item_tiku_answer_card) {

    override fun convert(helper: BaseViewHolder, item: OnlineQuestionBean) {
        helper.setText(R.id.tv_num, item.s_num)
    }
}

package com.cyrolia.lib_model.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyrolia.lib_model.R

class CourseBuySpecialServiceAdapter() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_course_buy_special_service) {



    /**
     * Maps a row index to the circled numeral used as its title prefix.
     */
    val arr=HashMap<Int,String>(10).apply {
        put(0,"①")
        put(1,"②")
        put(2,"③")
        put(3,"④")
        put(4,"⑤")
        put(5,"⑥")
        put(6,"⑦")
        put(7,"⑧")
        put(8,"⑨")
        put(9,"⑩")
    }

    override fun convert(helper: BaseViewHolder, item: String?) {
        item?.apply {
            // Circled numerals are mapped only for positions 0 to 9, so a later row gets its plain
            // number as its prefix.
            val num=arr[helper.adapterPosition] ?: "${helper.adapterPosition + 1}"
            helper.getView<TextView>(R.id.tv_title).text="${num}  ${item}"
        }



    }
}

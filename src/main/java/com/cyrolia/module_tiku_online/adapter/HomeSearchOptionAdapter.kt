package com.cyrolia.module_tiku_online.adapter

import android.text.Html
import com.cyrolia.lib_model.bean.tiku.OptionBean
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R

class HomeSearchOptionAdapter(private var searchContent: MutableList<String>) : BaseQuickAdapter<OptionBean, BaseViewHolder>(R.layout.item_tiku_search_options) {

    override fun convert(holder: BaseViewHolder, item: OptionBean) {
        // Each option renders as "key.value".
        var content = "${item.key}.${item.value}"
        searchContent.forEachIndexed { index, s ->
            if (!oldContain(index, s)) {
                // Search terms are first marked with control characters, then turned into font tags in
                // one pass below. Other characters in the text are left as they are.
                content = content.replace(s, "\u0001${s}\u0002")
            }
        }
        content = content.replace("\u0001", "<font color='#f16e69'>").replace("\u0002", "</font>")
        holder.setText(R.id.tv_option, Html.fromHtml(content))
    }

    private fun oldContain(index: Int, content: String): Boolean {
        var temp = index - 1
        while (temp >= 0) {
            if (searchContent[temp].contains(content)) {
                return true
            }
            temp--
        }
        return false
    }
}

/*
 * Binds search results, wrapping each search term in red font tags and rendering the text with
 * Html.fromHtml. Fill-in types 4 and 20 show the title with answers underlined in its blanks.
 * Types 3, 5, 6 and 7 show only the title. Every other type also gets a nested option list, built
 * by HomeSearchOptionAdapter with the same search terms. Row taps go to the setItemClick callback,
 * and touches on the nested list are passed on to the row layout.
 */
package com.cyrolia.module_tiku_online.adapter

import android.text.Html
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R

class HomeSearchAdapter : BaseQuickAdapter<OnlineQuestionBean, BaseViewHolder>(R.layout.item_tiku_search_result) {

    private var searchContent = mutableListOf<String>()
    private var itemClick: ((OnlineQuestionBean) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: OnlineQuestionBean) {
        var content = StringBuilder()
        // The "N." prefix is added only when checkNullOrEmptyReturn0 returns something other than
        // "0".
        if (item.number.checkNullOrEmptyReturn0() != "0") {
            content.append("${item.number}.")
        }
        content.append(item.title)
        var showContent = content.toString()
        // Every occurrence of each term is wrapped, with the terms applied in list order.
        searchContent.forEach {
            showContent = showContent.replace(it, "<font color='#f16e69'>$it</font>")
        }
        holder.getView<LinearLayout>(R.id.item_layout).clickWithTrigger {
            itemClick?.invoke(item)
        }
        // This branch builds from item.title and s_num, not from showContent, so search terms are
        // not highlighted for these types.
        if (item.type == "4" || item.type == "20") {
            holder.setGone(R.id.recyclerView, true)
            // "&&" becomes a line break, and "%s" splits the title into segments. For example,
            // title "A%sB%sC", blanks_answer "x||y" and s_num 5 give "5.A<u>x</u>B<u>y</u>C".
            val blanks = item.title.replace("&&", "<br/>").split("%s".toRegex()).toTypedArray()
            val multiContent = StringBuffer()
            val answer = if (item.blanks_answer.isNullOrEmpty()) {
                arrayOf<String>()
            } else {
                item.blanks_answer.orEmpty().split("\\|\\|".toRegex()).toTypedArray()
            }
            // Each blank segment is followed by its underlined answer, except the last one
            blanks.forEachIndexed { index, s ->
                val answerBuffer = StringBuffer()
                var oneAnswer = ""
                if (index < blanks.size - 1) {
                    answerBuffer.append("<u>")
                    // When there are fewer answers than blanks, the remaining blanks get empty
                    // underlines; extra answers are ignored.
                    oneAnswer = if (answer.size > index) answer[index] else ""
                    answerBuffer.append("$oneAnswer</u>")
                }
                if (index == 0) {
                    multiContent.append("${item.s_num}.")
                }
                multiContent.append(s + answerBuffer.toString())
            }
            holder.getView<TextView>(R.id.tv_title).text = Html.fromHtml(multiContent.toString())

        } else if (item.type == "3" || item.type == "4" || item.type == "5" || item.type == "6" || item.type == "7" || item.type == "20") {
            holder.setText(R.id.tv_title, Html.fromHtml(showContent))
            holder.setGone(R.id.recyclerView, true)
        } else {
            holder.setText(R.id.tv_title, Html.fromHtml(showContent))
            holder.setGone(R.id.recyclerView, false)
            holder.getView<RecyclerView>(R.id.recyclerView).linear().adapter(HomeSearchOptionAdapter(searchContent).apply { setList(item.option) })
        }
        // Touches on the nested option list are forwarded to the row layout, so taps on the
        // options still reach the row's click handler.
        holder.getView<RecyclerView>(R.id.recyclerView).setOnTouchListener { _, event ->
            holder.getView<LinearLayout>(R.id.item_layout).onTouchEvent(event)
        }
    }

    fun setItemClick(call: ((OnlineQuestionBean) -> Unit)?) {
        this.itemClick = call
    }

    /**
     * The list is kept by reference and is also shared with the option adapters made during
     * binding; changes show at the next bind.
     */
    fun setSearchContent(content: MutableList<String>) {
        this.searchContent = content
    }
}

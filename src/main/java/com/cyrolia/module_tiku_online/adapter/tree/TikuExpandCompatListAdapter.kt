/*
 * Tree adapter for online chapters with one provider, to which OnLineChapterBean nodes go as item
 * type 1. After each setList it expands the node at the provider's expendPosition without
 * animation, so a chapter that was open stays open when the data is replaced.
 */
package com.cyrolia.module_tiku_online.adapter.tree

import com.cyrolia.lib_model.bean.online.OnLineChapterBean
import com.cyrolia.lib_model.listener.OnUnlockItemClickListener
import com.cyrolia.library.adapter.base.BaseNodeAdapter
import com.cyrolia.library.adapter.base.entity.node.BaseNode
import com.cyrolia.module_tiku_online.adapter.tree.provider.TikuExpandCompatListAdapterProvider

class TikuExpandCompatListAdapter(nodeList: MutableList<BaseNode>?) : BaseNodeAdapter(nodeList) {

    var provider: TikuExpandCompatListAdapterProvider? = null

    init {
        provider = TikuExpandCompatListAdapterProvider()
        addNodeProvider(provider!!)
    }

    override fun setList(list: Collection<BaseNode>?) {
        super.setList(list)
        // An expendPosition of -1 means nothing is expanded. A failing expand, such as one at a
        // position past the end of the new list, is printed and swallowed, so setList still
        // completes.
        if (provider != null && provider?.expendPosition != -1) {
            try {
                expand(provider?.expendPosition!!, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    fun setListener(listener: OnUnlockItemClickListener) {
        provider?.listener = listener
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val baseNode: BaseNode? = data[position]
        return if (baseNode is OnLineChapterBean) {
            1
        } else {
            -1
        }
    }

    companion object {
        val EXPAND_COLLAPSE_PAYLOAD = 110
    }
}

/*
 * Tree adapter for a review list that registers a single ExamReviewListAdapterProvider and sends
 * RandomReviewBean nodes to it as item type 1. The listener and tab type are forwarded to that
 * provider, so they act on the rows it renders.
 */
package com.cyrolia.module_tiku_online.adapter.tree

import com.cyrolia.lib_model.bean.linetiku.RandomReviewBean
import com.cyrolia.lib_model.listener.OnUnlockItemClickListener
import com.cyrolia.library.adapter.base.BaseNodeAdapter
import com.cyrolia.library.adapter.base.entity.node.BaseNode
import com.cyrolia.module_tiku_online.adapter.tree.provider.ExamReviewListAdapterProvider

class ExamReviewListAdapter(nodeList: MutableList<BaseNode>?) : BaseNodeAdapter(nodeList) {
    private var tabType: String = ""
    var provider: ExamReviewListAdapterProvider? = null

    init {
        provider = ExamReviewListAdapterProvider()
        addNodeProvider(provider!!)
    }

    fun setListener(listener: OnUnlockItemClickListener) {
        provider?.setListener(listener)
    }

    /**
     * RandomReviewBean nodes are typed 1; any other node gets -1, which no provider registered
     * here is shown to handle.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val baseNode: BaseNode? = data[position]
        return if (baseNode is RandomReviewBean) {
            1
        } else {
            -1
        }
    }

    fun setTabType(tabType: String) {
        this.tabType = tabType
        provider?.setTabType(tabType)
    }

    companion object {
        val EXPAND_COLLAPSE_PAYLOAD = 110
    }
}

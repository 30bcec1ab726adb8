/*
 * Shows subjects as a two-level tree. It registers one provider for child nodes and one for parent
 * nodes, and the node adapter picks the provider that matches the type returned by getItemType.
 */
package com.cyrolia.module_tiku_online.adapter.tree

import com.cyrolia.library.adapter.base.BaseNodeAdapter
import com.cyrolia.library.adapter.base.entity.node.BaseNode
import com.cyrolia.module_tiku_online.adapter.tree.provider.TikuSubjectTwoListAdapterChildProvider
import com.cyrolia.module_tiku_online.adapter.tree.provider.TikuSubjectTwoListAdapterParentProvider
import com.cyrolia.module_tiku_online.bean.TikuSubjectParentNode
import com.cyrolia.module_tiku_online.bean.TikuSubjectChildNode

class TikuSubjectTwoListAdapter(nodeList: MutableList<BaseNode>?) : BaseNodeAdapter(nodeList) {
    init {
        // Each provider is stored under its own item type, so the order of these two calls does
        // not change which one draws a node.
        addNodeProvider(TikuSubjectTwoListAdapterChildProvider())
        addNodeProvider(TikuSubjectTwoListAdapterParentProvider())
    }

    /**
     * TikuSubjectParentNode maps to 0 and TikuSubjectChildNode to 1, so these values must match the
     * providers' item types; other nodes get -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val baseNode = data[position]
        if (baseNode is TikuSubjectParentNode) {
            return 0
        } else if (baseNode is TikuSubjectChildNode) {
            return 1
        }
        return -1
    }

}

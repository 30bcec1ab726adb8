/*
 * Tree adapter for help categories: root category nodes span the full row, question nodes sit
 * under them, and footer nodes follow, each drawn by its own provider.
 */
package com.cyrolia.module_my.adapter

import com.cyrolia.lib_model.bean.personal.CustomIssueFooterNode
import com.cyrolia.lib_model.bean.personal.CustomIssueBean
import com.cyrolia.library.adapter.base.BaseNodeAdapter
import com.cyrolia.library.adapter.base.entity.node.BaseNode

class CustomCategoryAdapter : BaseNodeAdapter() {

    init {
        addFullSpanNodeProvider(CustomRootNodeProvider())
        addNodeProvider(CustomChildNodeProvider())
        addFooterNodeProvider(CustomFooterNodeProvider())
    }

    /**
     * The returned type must equal a provider's itemViewType; the root provider declares 0 and the
     * child provider declares 1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        // 1 -> child provider, 2 -> footer provider, 其他 -> root provider
        return when (val node = data[position]) {
            is CustomIssueBean -> 1
            is CustomIssueFooterNode -> 2
            else -> 0
        }
    }
}

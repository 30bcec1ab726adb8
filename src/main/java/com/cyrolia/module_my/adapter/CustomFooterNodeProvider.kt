package com.cyrolia.module_my.adapter

import com.cyrolia.library.adapter.base.entity.node.BaseNode
import com.cyrolia.library.adapter.base.provider.BaseNodeProvider
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_my.R

/**
 * The gap row that follows each issue group except the last; it shows no data.
 */
class CustomFooterNodeProvider : BaseNodeProvider() {

    override val layoutId: Int
        get() = R.layout.adapter_custom_footer

    /**
     * This must stay 2 to match what CustomCategoryAdapter.getItemType returns for
     * CustomIssueFooterNode.
     */
    override val itemViewType: Int
        get() = 2

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
    }
}

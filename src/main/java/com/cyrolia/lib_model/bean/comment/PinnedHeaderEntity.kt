package com.cyrolia.lib_model.bean.comment

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Row of a pinned-header list: itemType 1 is a header showing pinnedHeaderName, 2 a content row
 * holding data (see BaseHeaderAdapter.TYPE_HEADER / TYPE_DATA).
 */
class PinnedHeaderEntity<T>(
    val data: T,
    private val type: Int,
    val pinnedHeaderName: String
) : MultiItemEntity {

    override fun getItemType(): Int = type
}

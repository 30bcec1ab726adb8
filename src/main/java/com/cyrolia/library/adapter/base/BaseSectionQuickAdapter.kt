/*
 * Splits the data rows into two view types by each item's isHeader: section headers get their own
 * layout and bind through convertHeader, and the other rows fall through to the base adapter's
 * item layout and convert. Only the base adapter's hooks for view type, holder creation, binding
 * and span are overridden, so header, footer and empty rows and the click wiring still come from
 * BaseQuickAdapter, and section headers get item click listeners too.
 */
package com.cyrolia.library.adapter.base

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.cyrolia.library.adapter.base.entity.SectionEntity
import com.cyrolia.library.adapter.base.util.getItemView
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder

/**
 * A list of sections: items whose isHeader is true use [sectionHeadResId], are bound in
 * [convertHeader] and take a whole line in a grid; the others use [layoutResId] and [convert].
 */
abstract class BaseSectionQuickAdapter<T : SectionEntity, VH : BaseViewHolder>(
    @LayoutRes private val sectionHeadResId: Int,
    @LayoutRes layoutResId: Int,
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, VH>(layoutResId, data) {

    protected abstract fun convertHeader(helper: VH, item: T)

    /**
     * position is already a data index, because getItemViewType removes the header row before
     * calling here, so data[position] reads the item itself.
     */
    override fun getDefItemViewType(position: Int): Int =
        if (data[position].isHeader) SECTION_HEADER_VIEW else super.getDefItemViewType(position)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (viewType != SECTION_HEADER_VIEW) return super.onCreateDefViewHolder(parent, viewType)
        return createBaseViewHolder(parent.getItemView(sectionHeadResId))
    }

    override fun onBindItem(holder: VH, item: T, payloads: List<Any>) {
        // itemViewType was fixed when the holder was created from getDefItemViewType, so it tells
        // which layout this holder has; section headers ignore payloads.
        if (holder.itemViewType == SECTION_HEADER_VIEW) convertHeader(holder, item)
        else super.onBindItem(holder, item, payloads)
    }

    override fun isFullSpanType(viewType: Int): Boolean =
        viewType == SECTION_HEADER_VIEW || super.isFullSpanType(viewType)

    companion object {
        // Must differ from the base adapter's header, footer and empty types and from 0, or rows
        // get the wrong layout.
        private const val SECTION_HEADER_VIEW = -0x10004
    }
}

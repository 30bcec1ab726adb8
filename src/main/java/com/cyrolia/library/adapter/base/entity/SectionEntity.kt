package com.cyrolia.library.adapter.base.entity

/**
 * An item of a [com.cyrolia.library.adapter.base.BaseSectionQuickAdapter]: header rows are bound
 * with the header layout, the others with the item layout.
 */
interface SectionEntity {
    val isHeader: Boolean
}

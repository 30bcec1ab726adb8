package com.cyrolia.library.adapter.base.entity.node

/**
 * A node whose children are shown only while it is expanded (collapsed at first).
 */
abstract class BaseExpandNode : BaseNode() {
    var isExpanded: Boolean = false
}

package com.cyrolia.library.adapter.base.entity.node

/**
 * A node with a footer row: the footer follows the node and its shown children, expanded or not.
 */
interface NodeFooterImp {
    fun getFooterNode(): BaseNode?
}

package com.cyrolia.library.adapter.base.entity.node

/**
 * A node of the tree shown by [com.cyrolia.library.adapter.base.BaseNodeAdapter].
 * Children of a plain node are always shown; see [BaseExpandNode] for nodes that fold.
 */
abstract class BaseNode {
    /** The direct children, or null for a leaf. */
    abstract fun getChildNode(): List<BaseNode>?
}

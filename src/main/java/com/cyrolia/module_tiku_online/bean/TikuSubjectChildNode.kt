/*
 * A leaf node of the subject tree that carries a display name; its child list defaults to null.
 */
package com.cyrolia.module_tiku_online.bean

import com.cyrolia.library.adapter.base.entity.node.BaseNode

class TikuSubjectChildNode(var name: String, private val childNode: List<BaseNode>? = null) : BaseNode() {
    override fun getChildNode() = childNode
}

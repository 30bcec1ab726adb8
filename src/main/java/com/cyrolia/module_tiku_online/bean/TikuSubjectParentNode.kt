/*
 * An expandable subject group with a name and child nodes. It starts collapsed, which the parent
 * provider draws as a 90° arrow.
 */
package com.cyrolia.module_tiku_online.bean

import com.cyrolia.library.adapter.base.entity.node.BaseExpandNode
import com.cyrolia.library.adapter.base.entity.node.BaseNode

class TikuSubjectParentNode (var name:String,private val childNode: List<BaseNode>?) : BaseExpandNode() {
    override fun getChildNode() = childNode

    init {
        isExpanded = false
    }
}

/*
 * An expandable issue-category node that carries its own issue list and an optional footer node.
 * Its children default to a new empty list, and problem_list is kept separate from that list.
 */
package com.cyrolia.lib_model.bean.personal

import com.cyrolia.library.adapter.base.entity.node.BaseExpandNode
import com.cyrolia.library.adapter.base.entity.node.BaseNode
import com.cyrolia.library.adapter.base.entity.node.NodeFooterImp

class CustomIssueTypeBean(
    private val childNode: MutableList<BaseNode> =  mutableListOf()
) : BaseExpandNode(), NodeFooterImp {

    val key: String = ""
    var title = ""
    var iconRes = 0 // 图标

    val is_show: String = ""

    val problem_list: MutableList<CustomIssueBean> = mutableListOf()

    /**
     * Stays null until it is set; getFooterNode returns it as is.
     */
    var footer: BaseNode? = null

    override fun getChildNode(): MutableList<BaseNode> {
        return childNode
    }

    override fun getFooterNode(): BaseNode? {
        return footer
    }
}

/*
 * An issue tree node; getChildNode hands back the exact list given to the constructor, which may
 * be null.
 */
package com.cyrolia.lib_model.bean.personal

import com.cyrolia.library.adapter.base.entity.node.BaseNode

class CustomIssueBean(
    private val childNode: MutableList<BaseNode>?
) : BaseNode() {

    val problem_id: String = ""
    val problem_title: String = ""
    val details_url: String = ""

    override fun getChildNode(): MutableList<BaseNode>? {
        return childNode
    }

}

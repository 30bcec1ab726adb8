/*
 * Leaf footer node: getChildNode always returns null, so it has no children.
 */
package com.cyrolia.lib_model.bean.personal

import com.cyrolia.library.adapter.base.entity.node.BaseNode

class CustomIssueFooterNode : BaseNode() {

    override fun getChildNode(): MutableList<BaseNode>? {
        return null
    }

}

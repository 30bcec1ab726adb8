/*
 * Binds the leaf rows of the two-level subject tree. It registers view type 1 with the
 * item_child_matter layout and writes the node's name into tv_title.
 */
package com.cyrolia.module_tiku_online.adapter.tree.provider

import android.widget.TextView

import com.cyrolia.library.adapter.base.entity.node.BaseNode
import com.cyrolia.library.adapter.base.provider.BaseNodeProvider
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.tree.TikuSubjectTwoListAdapter
import com.cyrolia.module_tiku_online.bean.TikuSubjectChildNode

class TikuSubjectTwoListAdapterChildProvider : BaseNodeProvider() {

    /**
     * Type 1 must stay distinct from the parent provider's 0 so the adapter can tell leaf rows
     * from group rows.
     */
    override val itemViewType: Int get() {
        return 1
    }

    override val layoutId: Int get() {
        return R.layout.item_child_matter
    }


    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Any node routed here that is not a TikuSubjectChildNode throws ClassCastException.
        val entity = item as TikuSubjectChildNode
        val adapter = adapter as TikuSubjectTwoListAdapter

        val tvTitle = helper.getView<TextView>(R.id.tv_title)

        tvTitle.setText(entity.name)
    }

}

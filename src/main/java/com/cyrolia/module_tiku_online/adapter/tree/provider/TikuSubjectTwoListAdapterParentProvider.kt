/*
 * Binds the group rows of the two-level subject tree. Each bind shows the node name and sets the
 * arrow angle from the node's expanded flag. A click collapses an open group, or expands a closed
 * one through expandAndCollapseOther.
 */
package com.cyrolia.module_tiku_online.adapter.tree.provider

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.cyrolia.library.adapter.base.entity.node.BaseNode
import com.cyrolia.library.adapter.base.provider.BaseNodeProvider
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.tree.TikuSubjectTwoListAdapter
import com.cyrolia.module_tiku_online.bean.TikuSubjectParentNode

class TikuSubjectTwoListAdapterParentProvider : BaseNodeProvider() {


    /**
     * Type 0 marks group rows. It must differ from the child provider's type 1.
     */
    override val itemViewType: Int get() {
        return 0
    }

    override val layoutId: Int get() {
        return R.layout.item_group_matter
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as TikuSubjectParentNode
        val adapter = adapter as TikuSubjectTwoListAdapter

        val tvTitle = helper.getView<TextView>(R.id.tv_title)


        tvTitle.setText(entity.name)
        // Rows are rebound whenever they are shown, so the arrow is reset to match the node's
        // current state each time, with no animation.
        setArrowSpin(helper, item, false)
    }


    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        super.convert(helper, item, payloads)
    }

    /**
     * position is passed straight to the adapter's collapse and expand calls. No animation is used
     * either way, and nothing happens while the provider has no adapter attached.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        if ((data as TikuSubjectParentNode).isExpanded) {
            if (adapter != null) {
                adapter!!.collapse(position, false)
            }

        } else {
            if (adapter != null) {
                adapter!!.expandAndCollapseOther(position, animate = false)
            }

        }
    }

    /**
     * Expanded groups point the arrow at 0° and collapsed groups at 90°. The animated path rotates
     * over 200 ms with deceleration, but the only call in this file passes false.
     */
    private fun setArrowSpin(helper: BaseViewHolder, data: BaseNode, isAnimate: Boolean) {
        val entity = data as TikuSubjectParentNode
        val arrow = helper.getView<ImageView>(R.id.iv_open_type)
        if (entity.isExpanded) {
            if (isAnimate) {
                ViewCompat.animate(arrow).setDuration(200)
                        .setInterpolator(DecelerateInterpolator()).rotation(0f).start()
            } else {
                arrow.rotation = 0f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(arrow).setDuration(200)
                        .setInterpolator(DecelerateInterpolator()).rotation(90f).start()
            } else {
                arrow.rotation = 90f
            }
        }
    }
}

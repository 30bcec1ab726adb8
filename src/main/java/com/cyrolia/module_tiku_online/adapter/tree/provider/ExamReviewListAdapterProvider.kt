/*
 * Binds review rows in ExamReviewListAdapter's node tree. The full convert sets the title, counts,
 * score and level styling; the payload overload redraws only the arrow after an expand or
 * collapse. setTabType must be called before rows bind, because the score's visibility is read at
 * each bind. setListener is optional, and without a listener row taps do nothing.
 */
package com.cyrolia.module_tiku_online.adapter.tree.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.linetiku.RandomReviewBean
import com.cyrolia.lib_model.listener.OnUnlockItemClickListener
import com.cyrolia.library.adapter.base.entity.node.BaseNode
import com.cyrolia.library.adapter.base.provider.BaseNodeProvider
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.tree.ExamReviewListAdapter
import java.text.DecimalFormat

/**
 * Rows of the exam review (RandomReviewBean, view type 1): a chapter or question type with its
 * right count, and its score except on the random review (tab type "1"). A tap on the row goes
 * to the listener's onItemClick; a tap on the arrow expands or collapses the row's children.
 */
class ExamReviewListAdapterProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.item_exam_review_list

    private var listener: OnUnlockItemClickListener? = null
    private var tabType: String = ""
    /**
     * Formats with at most two decimals and no trailing zeros: 85.0 prints "85", 72.5 prints
     * "72.5", 66.666 prints "66.67".
     */
    private val df = DecimalFormat("0.##")

    init {
        // Without this registration onChildClick never receives taps on rl_expand.
        addChildClickViewIds(R.id.rl_expand)
    }

    fun setListener(listener: OnUnlockItemClickListener) {
        this.listener = listener
    }

    fun setTabType(tabType: String) {
        this.tabType = tabType
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // The cast requires the adapter to route only RandomReviewBean nodes to this view type;
        // any other node type throws here.
        val entity = item as RandomReviewBean
        helper.setText(R.id.tv_title, entity.title)
        helper.setText(R.id.tv_num, "答对${entity.right_num}/${entity.number}道")
        // The random review has no scores, only right counts.
        helper.setGone(R.id.tv_score, tabType == "1")
        // The score text is filled in even when hidden, so a change of tab type only needs a
        // rebind.
        helper.setText(R.id.tv_score, "${df.format(entity.score)}分")
        val title = helper.getView<TextView>(R.id.tv_title)
        // Level 0 is a top row: 15sp text, no indent, white background. Deeper levels get 13sp
        // text, a 15dp left indent and a gray background. Both branches set every property because
        // a recycled holder keeps its old values.
        if (entity.level == 0) {
            title.textSize = 15f
            title.setPadding(0, 0, 0, 0)
            SkinManager.get().setViewBackground(helper.itemView, R.color.white_ffffff)
        } else {
            title.textSize = 13f
            title.setPadding(SizeUtils.dp2px(15f), 0, 0, 0)
            SkinManager.get().setViewBackground(helper.itemView, R.color.gray_f6f6f6_00)
        }
        // Rows without children hide the expand control; onChildClick repeats the same check.
        helper.setVisible(R.id.rl_expand, !entity.getChildNode().isNullOrEmpty())
        setArrow(helper, entity)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            // Only the expand/collapse payload is handled; any other payload changes nothing here.
            if (payload is Int && payload == ExamReviewListAdapter.EXPAND_COLLAPSE_PAYLOAD) {
                setArrow(helper, item as RandomReviewBean)
            }
        }
    }

    private fun setArrow(helper: BaseViewHolder, entity: RandomReviewBean) {
        // 180 degrees marks an expanded row and 0 a collapsed one.
        helper.getView<ImageView>(R.id.iv_arrow).rotation = if (entity.isExpanded) 180f else 0f
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // A tap on the row body never expands it; only the arrow area does.
        listener?.onItemClick(position, data)
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // Because the child check is repeated here, a tap on a stale control of a row with no
        // children does nothing.
        if (view.id == R.id.rl_expand && !data.getChildNode().isNullOrEmpty()) {
            // The payload passed last makes the rebind go to the payload convert, so only the
            // arrow is redrawn.
            adapter?.expandOrCollapse(position, true, true, ExamReviewListAdapter.EXPAND_COLLAPSE_PAYLOAD)
        }
    }
}

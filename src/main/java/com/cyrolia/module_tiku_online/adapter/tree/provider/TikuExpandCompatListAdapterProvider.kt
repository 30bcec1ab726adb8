/*
 * Binds one chapter row of an expandable chapter tree and handles taps on it. The full convert
 * styles the row by level (0 is top level, any other level is nested), picks the counter text and
 * progress bar by wrong_type, and shows a lock badge for locked chapters. The payload overload
 * only re-spins the arrows and refreshes the continue marker after an expand or collapse. onClick
 * sends locked chapters to the listener's unlock callback, sends leaf chapters to item click or a
 * toast, and otherwise expands or collapses through the owning adapter, recording the root
 * position in expendPosition.
 */
package com.cyrolia.module_tiku_online.adapter.tree.provider

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.online.OnLineChapterBean
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.help.ArouterParams
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.listener.OnUnlockItemClickListener
import com.cyrolia.lib_model.util.AntiShake
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.library.adapter.base.entity.node.BaseNode
import com.cyrolia.library.adapter.base.provider.BaseNodeProvider
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.tree.TikuExpandCompatListAdapter

/**
 * Serves view type 1 with item_child_matter, and every bound node is cast to OnLineChapterBean, so
 * any other node class given this view type throws ClassCastException.
 */
class TikuExpandCompatListAdapterProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.item_child_matter

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as OnLineChapterBean
        //普通形式
        helper.setGone(R.id.iv_open_type, false)
        helper.setGone(R.id.iv_open_type1, false)
        // Every size and colour is set in both branches because rows are recycled across levels:
        // level 0 gets 50dp height, 14sp title and a 40x5dp bar, and nested rows get 44dp, 13sp
        // and 30x3dp.
        if (entity.level == 0) { //一级
            SkinManager.get().setViewBackground(helper.itemView, R.color.white_ffffff)
            SkinManager.get().setViewBackground(helper.getView(R.id.line_view), R.color.color_f8f8f8)
            (helper.getView<View>(R.id.item_layout) as LinearLayout).setMinimumHeight(SizeUtils.dp2px(50f))
            (helper.getView<View>(R.id.tv_title) as TextView).setTextSize(14f)
            (helper.getView<View>(R.id.progress_bar_h) as ProgressBar).setLayoutParams(LinearLayout.LayoutParams(SizeUtils.dp2px(40f), SizeUtils.dp2px(5f)))
        } else { //二级
            SkinManager.get().setViewBackground(helper.itemView, R.color.gray_f6f6f6_00)
            SkinManager.get().setViewBackground(helper.getView(R.id.line_view), R.color.gray_e6e6e6)
            (helper.getView<View>(R.id.item_layout) as LinearLayout).setMinimumHeight(SizeUtils.dp2px(44f))
            (helper.getView<View>(R.id.tv_title) as TextView).setTextSize(13f)
            (helper.getView<View>(R.id.progress_bar_h) as ProgressBar).setLayoutParams(LinearLayout.LayoutParams(SizeUtils.dp2px(30f), SizeUtils.dp2px(3f)))
        }
        // For leaf rows, top-level arrows are set gone so they take no space, while nested arrows
        // become INVISIBLE and keep their space in the row.
        if (entity.getChildNode() == null || entity.getChildNode()!!.size == 0) {
            if (entity.level == 0) {
                helper.getView<View>(R.id.iv_open_type)?.gone()
                helper.getView<View>(R.id.iv_open_type1)?.gone()
            } else {
                (helper.getView<View>(R.id.iv_open_type) as ImageView).setVisibility(View.INVISIBLE)
                (helper.getView<View>(R.id.iv_open_type1) as ImageView).setVisibility(View.INVISIBLE)
            }
        }
        // The continue marker shows only when isContinue is true, the row is collapsed and
        // wrong_type is none of wrong, collect, note or comment; the payload bind repeats this
        // test, so the two must change together.
        if (!entity.isContinue || entity.isExpanded || entity.wrong_type == "wrong" || entity.wrong_type == "collect" || entity.wrong_type == "note" || entity.wrong_type == "comment") {
            helper.setGone(R.id.img_continue, true)
        } else {
            helper.setGone(R.id.img_continue, false)
        }
        (helper.getView<View>(R.id.tv_title) as TextView).setText(entity.title)
        // && binds tighter than ||, so this reads as wrong, or collect with a coll_type other than
        // COMMENT; for example collect with COMMENT falls through to the comment branch and shows
        // "N条 >".
        if (entity.wrong_type == "wrong" || entity.wrong_type == "collect"
            && entity.coll_type != ArouterParams.CollType.COMMENT
        ) {
            helper.setGone(R.id.progress_bar_h, true)
            helper.setText(R.id.tv_num, entity.countInt.toString() + "道 >")
        } else if (entity.wrong_type == "note") {
            // Note rows hide the bar; top-level rows show the count with "条笔记 >" and nested rows
            // show it with "条 >".
            if (entity.level == 0) {
                helper.setGone(R.id.progress_bar_h, true)
                helper.setText(R.id.tv_num, entity.countInt.toString() + "条笔记 >")
            } else {
                helper.setGone(R.id.progress_bar_h, true)
                helper.setText(R.id.tv_num, entity.countInt.toString() + "条 >")
            }
        } else if (entity.wrong_type == "comment"
            || entity.wrong_type == "collect" && entity.coll_type == ArouterParams.CollType.COMMENT
        ) {
            helper.setGone(R.id.progress_bar_h, true)
            helper.setText(R.id.tv_num, entity.countInt.toString() + "条 >")
        } else {
            // Practice rows show the bar and "answered/total"; answerNumInt 3, countInt 10 and
            // rightCountInt 2 give "3/10", progress 30 and secondary 20, using truncating integer
            // division, and a countInt of 0 or less gives 0 instead of dividing.
            helper.setGone(R.id.progress_bar_h, false)
            // Only nested chapters with no questions are greyed; top-level rows keep the normal
            // colours even when empty.
            if (entity.countInt <= 0 && entity.level != 0) {
                SkinManager.get().setTextViewColor(helper.getView(R.id.tv_title), R.color.color_c5c5c5)
                SkinManager.get().setTextViewColor(helper.getView(R.id.tv_num), R.color.color_c5c5c5)
            } else {
                SkinManager.get().setTextViewColor(helper.getView(R.id.tv_title), R.color.color_333333)
                SkinManager.get().setTextViewColor(helper.getView(R.id.tv_num), R.color.color_666666)
            }
            (helper.getView<View>(R.id.tv_num) as TextView).setText(entity.answerNumInt.toString() + "/" + entity.countInt.toString())
            (helper.getView<View>(R.id.progress_bar_h) as ProgressBar).setProgress(if (entity.countInt > 0) entity.answerNumInt * 100 / entity.countInt else 0)
            (helper.getView<View>(R.id.progress_bar_h) as ProgressBar).setSecondaryProgress(if (entity.countInt > 0) entity.rightCountInt * 100 / entity.countInt else 0)
        }
        applyNightMode(helper.getView(R.id.progress_bar_h))

        //锁
        val r_par = (helper.getView<View>(R.id.ll_right_lock_img) as LinearLayout).layoutParams as LinearLayout.LayoutParams
        // The lock container and icon are sized per level by changing their existing params and
        // then reassigning them, and the background is cleared here so a recycled row loses the
        // grey pill unless the locked branch below sets it again.
        val i_par = (helper.getView<View>(R.id.item_right_lock_img) as ImageView).layoutParams as LinearLayout.LayoutParams
        if (entity.level == 0) {
            r_par.height = SizeUtils.dp2px(31f)
            i_par.width = SizeUtils.dp2px(14f)
            i_par.height = SizeUtils.dp2px(16f)
        } else {
            r_par.height = SizeUtils.dp2px(27f)
            i_par.width = SizeUtils.dp2px(11f)
            i_par.height = SizeUtils.dp2px(12f)
        }
        (helper.getView<View>(R.id.ll_right_lock_img) as LinearLayout).setLayoutParams(r_par)
        (helper.getView<View>(R.id.item_right_lock_img) as ImageView).setLayoutParams(i_par)
        (helper.getView<View>(R.id.ll_right_lock_img) as LinearLayout).setBackground(null)
        // The lock icon shows only for practice rows that have questions, have is_unlock equal to
        // "0" and pass UserUtils.isOnlyLogin(); the four list types never show it.
        if ("wrong" == entity.wrong_type || "collect" == entity.wrong_type
            || "note" == entity.wrong_type
            || "comment" == entity.wrong_type
        ) {
            helper.setGone(R.id.item_right_lock_img, true)
        } else if (entity.countInt > 0 && "0" == entity.is_unlock && UserUtils.isOnlyLogin()) {
            helper.setGone(R.id.item_right_lock_img, false)

            if (entity.level == 0) {
                SkinManager.get().setViewBackground(helper.getView(R.id.ll_right_lock_img), R.drawable.shape_radius_gray_left_16)
            } else {
                SkinManager.get().setViewBackground(helper.getView(R.id.ll_right_lock_img), R.drawable.shape_radius_gray_left_ea_16)
            }
        } else {
            helper.setGone(R.id.item_right_lock_img, true)
        }
        // A full bind places the arrows without animation, so a freshly bound row shows its final
        // state at once.
        setArrowSpin(helper, item, false)
    }

    /**
     * Partial bind for EXPAND_COLLAPSE_PAYLOAD, which animates the arrows and refreshes the
     * continue marker without touching the other views; any other payload value is ignored.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            if (payload is Int && payload == TikuExpandCompatListAdapter.EXPAND_COLLAPSE_PAYLOAD) {
                setArrowSpin(helper, item, true)
                val entity = item as OnLineChapterBean
                helper.setGone(R.id.img_continue, !entity.isContinue || entity.isExpanded || entity.wrong_type == "wrong" || entity.wrong_type == "collect" || entity.wrong_type == "note" || entity.wrong_type == "comment")
            }
        }
    }

    // Shows one of the two arrow icons depending on the expanded state, optionally animated
    private fun setArrowSpin(helper: BaseViewHolder, data: BaseNode, isAnimate: Boolean) {
        val imageView = helper.getView<ImageView>(R.id.iv_open_type)
        val imageView1 = helper.getView<ImageView>(R.id.iv_open_type1)
        val entity = data as OnLineChapterBean
        // When expanded, iv_open_type is turned 180 degrees and faded out while iv_open_type1 is
        // upright and opaque; when collapsed the roles swap. Animated changes run 200ms with
        // deceleration.
        if (entity.isExpanded) {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                        .setInterpolator(DecelerateInterpolator())
                        .rotation(180f)
                        .alpha(0f)
                        .start()
                ViewCompat.animate(imageView1).setDuration(200)
                        .setInterpolator(DecelerateInterpolator())
                        .rotation(0f)
                        .alpha(1f)
                        .start()
            } else {
                imageView.setRotation(180f)
                imageView.alpha = 0f
                imageView1.setRotation(0f)
                imageView1.alpha = 1f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                        .setInterpolator(DecelerateInterpolator())
                        .rotation(0f)
                        .alpha(1f)
                        .start()
                ViewCompat.animate(imageView1).setDuration(200)
                        .setInterpolator(DecelerateInterpolator())
                        .rotation(180f)
                        .alpha(0f)
                        .start()
            } else {
                imageView.setRotation(0f)
                imageView.alpha = 1f
                imageView1.setRotation(180f)
                imageView1.alpha = 0f
            }
        }
    }

    /**
     * Walks up findParentNode from the node's index in the flat data list until no parent is
     * found, returning the root's index; for example a node at 7 under 5 under a top-level 2 gives
     * 2. It returns -1 when the adapter is null or the node is not in the data.
     */
    private fun topLevelPosition(node: BaseNode): Int {
        var pos = adapter?.data?.indexOf(node) ?: return -1
        while (pos >= 0) {
            val parent = adapter?.findParentNode(pos) ?: -1
            if (parent == -1) break
            pos = parent
        }
        return pos
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // A second tap on a view with the same id within 500ms is dropped by AntiShake before
        // anything else runs.
        if (shakeUtils.check(view.id, 500)) return
        val bean = data as OnLineChapterBean

        //未解锁的章节先走解锁流程
        if ("wrong" == bean.wrong_type || "collect" == bean.wrong_type
            || "note" == bean.wrong_type
            || "comment" == bean.wrong_type
        ) {
        } else if ("0" == bean.is_unlock) {
            // Locked practice chapters are tagged with double_unlock_type "tiku" and their own id,
            // then passed to onUnlock; the return means a locked parent is never expanded. The
            // four list types skip this check.
            bean.double_unlock_type = "tiku"
            bean.double_chapter_id = bean.id
            if (null != listener) {
                listener!!.onUnlock(position, bean)
            }
            return
        }

        //子节点为空，跳转答题
        if (bean.getChildNode() == null || bean.getChildNode()!!.size == 0) {
            // A leaf with questions opens through onItemClick. A leaf without questions shows a
            // toast suggesting a change of filters when a home year or video filter is set, and a
            // plain no-questions toast otherwise.
            if (bean.countInt > 0) {
                if (null != listener) {
                    listener!!.onItemClick(position, bean)
                }
            } else if (TiKuOnLineHelper.getHomeSelectYear().checkNotEmpty() || TiKuOnLineHelper.getHomeSelectVod(bean.appType)
                    .checkNotEmpty()
            ) {
                ToastUtils.showShort("本章节暂无题目，修改下题目筛选条件试试~")
            } else {
                ToastUtils.showShort("暂无题目")
            }
            return
        }
        // Collapsing clears expendPosition, so -1 means no group is recorded as open.
        if (bean.isExpanded) {
            expendPosition = -1
            val adapter = adapter ?: return
            adapter.collapse(position, true, true, TikuExpandCompatListAdapter.EXPAND_COLLAPSE_PAYLOAD)
        } else {
            val adapter = adapter ?: return
            // Passing EXPAND_COLLAPSE_PAYLOAD lets the rows this call expands or collapses re-bind
            // through the payload overload and animate their arrows instead of doing a full bind.
            adapter.expandAndCollapseOther(
                    position,
                    false,
                    false,
                    true,
                    true,
                    TikuExpandCompatListAdapter.EXPAND_COLLAPSE_PAYLOAD
            )
            // The root position is found from the node again instead of reusing position, because
            // collapsing other groups above the row can shift its index.
            expendPosition = topLevelPosition(bean)
        }
    }

    /**
     * 上次展开的父节点position
     */
    var expendPosition = -1

    /**
     * 防抖动类
     */
    val shakeUtils = AntiShake()

    /**
     * 监听接口
     */
    var listener: OnUnlockItemClickListener? = null

}

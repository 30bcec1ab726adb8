/*
 * Draws and handles clicks for each SheetChapter row of the chapter tree. convert rebinds every
 * view part from scratch because rows are recycled: indentation by level, expand arrow, progress
 * or question count depending on wrong_type, and a lock marker on locked top-level rows. Clicks
 * either report a locked row through onUnlock, open a leaf chapter through onItemClick, or expand
 * and collapse branches. The owning adapter writes the listener and flags into the public fields
 * and reads expendPosition back after setList.
 */
package com.cyrolia.module_tiku.adapter.tree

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
import com.cyrolia.lib_model.bean.tiku.SheetChapter
import com.cyrolia.lib_model.listener.OnUnlockItemClickListener
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.library.adapter.base.entity.node.BaseNode
import com.cyrolia.library.adapter.base.provider.BaseNodeProvider
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku.R

class TikuSheetExpandCompatListAdapterProvider: BaseNodeProvider() {
    /**
     * When true, the first row acts as a free trial: it shows no lock and its click is not
     * diverted to onUnlock.
     */
    var haveTestSee: Boolean = false
    var listener: OnUnlockItemClickListener? = null
    /**
     * "0" means not unlocked; any other value, null included, leaves rows unlocked.
     */
    var unlock: String? = null
    /**
     * Index of the top-level ancestor of the last expanded row, or -1 after a collapse or before
     * any expand.
     */
    var expendPosition: Int = -1
    /**
     * "wrong" and "collect" switch rows to a plain question count; every other value shows
     * answered progress.
     */
    var wrong_type:String = "default"

    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.item_child_matter

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val sheetChapter = data as SheetChapter
        // findParentNode returns -1 for a root node, so this is true only for top-level chapters.
        val isHeadOutline = adapter?.findParentNode(helper.layoutPosition) == -1//是否是父级
        // Padding, arrow visibility and margin are reset first because a recycled holder may still
        // carry a child row's indent or hidden arrow.
        helper.getView<TextView>(R.id.tv_title).setPadding(0, 0, 0, 0);
        helper.setGone(R.id.iv_open_type, false)
        SkinManager.get().setViewBackground(helper.getView<View>(R.id.line_view), R.color.color_f8f8f8)
        val params =
            helper.getView<LinearLayout>(R.id.ll_progress).layoutParams
        if (params is LinearLayout.LayoutParams) {
            params.rightMargin = SizeUtils.dp2px(15f)
        }
        if (isHeadOutline) {
            SkinManager.get().setViewBackground(helper.itemView, R.color.white_ffffff)
        } else {
            SkinManager.get().setViewBackground(helper.itemView, R.color.color_f6f6f6)
            // Child titles are indented by level * 10dp, so a level 2 chapter gets 20dp.
            helper.getView<TextView>(R.id.tv_title).setPadding(SizeUtils.dp2px(sheetChapter.level*10f), 0, 0, 0);
        }
        // The arrow is hidden for a leaf, whether its child list is null or empty.
        if (sheetChapter.getChildNode() != null) {
            if (sheetChapter.getChildNode()!!.size == 0) {//子节点长度为0
                helper.setGone(R.id.iv_open_type, true)
            }
        } else {
            helper.setGone(R.id.iv_open_type, true)
        }
        if (sheetChapter.isContinue) {
            helper.setGone(R.id.img_continue, false)
        } else {
            helper.setGone(R.id.img_continue, true)
        }
        helper.getView<TextView>(R.id.tv_title).text = sheetChapter.title
        if (wrong_type == "wrong" || wrong_type == "collect") {//错题、收藏模块只显示题目数量
            helper.setGone(R.id.progress_bar_h, true)
            helper.setText(R.id.tv_num, "${sheetChapter.countInt}道 >")
        } else {
            helper.setGone(R.id.progress_bar_h, false)
            if (sheetChapter.countInt > 0) {
                SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.tv_title), R.color.color_333333)
                SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.tv_num), R.color.color_666666)
            } else {
                SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.tv_title), R.color.color_c5c5c5)
                SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.tv_num), R.color.color_c5c5c5)
            }
            helper.getView<TextView>(R.id.tv_num).text =
                "${sheetChapter.answerNumInt}/${sheetChapter.countInt}"
            // Both bars are integer percentages of countInt: 3 answered of 8 gives 3 * 100 / 8 =
            // 37, and a countInt of 0 gives 0 rather than dividing by zero.
            helper.getView<ProgressBar>(R.id.progress_bar_h).progress =
                if (sheetChapter.countInt > 0) sheetChapter.answerNumInt * 100 / sheetChapter.countInt else 0
            helper.getView<ProgressBar>(R.id.progress_bar_h).secondaryProgress =
                if (sheetChapter.countInt > 0) sheetChapter.rightCountInt * 100 / sheetChapter.countInt else 0
        }

        if (sheetChapter.isContinue) {
            helper.getView<TextView>(R.id.img_continue).visibility = View.VISIBLE
        }else{
            helper.getView<TextView>(R.id.img_continue).visibility = View.GONE
        }
        // The casts require both views to sit in LinearLayout parents. Level 0 rows get a 31dp
        // lock strip with a 14x16dp icon; deeper levels get 27dp with 11x12dp.
        val lockParams = helper.getView<LinearLayout>(R.id.ll_right_lock_img).layoutParams as LinearLayout.LayoutParams
        val lockImgParams = helper.getView<ImageView>(R.id.item_right_lock_img).layoutParams as LinearLayout.LayoutParams
        if (sheetChapter.level == 0) {
            lockParams.height = SizeUtils.dp2px(31f)
            lockImgParams.width = SizeUtils.dp2px(14f)
            lockImgParams.height = SizeUtils.dp2px(16f)
        } else {
            lockParams.height = SizeUtils.dp2px(27f)
            lockImgParams.width = SizeUtils.dp2px(11f)
            lockImgParams.height = SizeUtils.dp2px(12f)
        }
        helper.getView<LinearLayout>(R.id.ll_right_lock_img).layoutParams = lockParams
        helper.getView<ImageView>(R.id.item_right_lock_img).layoutParams = lockImgParams
        // The strip background is cleared first so only a row that shows the lock keeps the gray
        // shape.
        helper.getView<LinearLayout>(R.id.ll_right_lock_img).background = null
        // The lock shows only on a top-level chapter with questions while unlock is "0" and
        // UserUtils.isOnlyLogin() is true; with haveTestSee, the row at adapter position 0 stays
        // unlocked.
        if (isHeadOutline && sheetChapter.countInt > 0 && "0".equals(unlock) && UserUtils.isOnlyLogin()) {//没有解锁
            if (!haveTestSee || (haveTestSee && helper.adapterPosition > 0)) {
                helper.setGone(R.id.item_right_lock_img,false)
                if(isHeadOutline){
                    SkinManager.get().setViewBackground(helper.getView<View>(R.id.ll_right_lock_img),R.drawable.shape_radius_gray_left_16)
                }else{
                    SkinManager.get().setViewBackground(helper.getView<View>(R.id.ll_right_lock_img),R.drawable.shape_radius_gray_left_ea_16)
                }
            } else {
                helper.setGone(R.id.item_right_lock_img,true)
            }
        } else {
            helper.setGone(R.id.item_right_lock_img,true)
        }
        setArrowSpin(helper, data, false)
    }

    /**
     * Only EXPAND_COLLAPSE_PAYLOAD is handled, animating the arrows to the node's new expanded
     * state; any other payload leaves the row unchanged here.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            if (payload is Int && payload == TikuSheetExpandCompatListAdapter.EXPAND_COLLAPSE_PAYLOAD) {
                // 增量刷新，使用动画变化箭头
                setArrowSpin(helper, item, true)
            }
        }
    }

    /**
     * 使用动画变化箭头
     */
    private fun setArrowSpin(helper: BaseViewHolder, data: BaseNode, isAnimate: Boolean) {
        // Two arrow images cross-fade: when expanded, iv_open_type is turned 180 degrees and
        // hidden while iv_open_type1 is upright and visible; when collapsed the roles swap.
        // Animated changes take 200ms and decelerate.
        val sheetChapter = data as SheetChapter
        val iconImage = helper.getView<ImageView>(R.id.iv_open_type)
        val iconImage1 = helper.getView<ImageView>(R.id.iv_open_type1)
        if (sheetChapter.isExpanded) {
            if (isAnimate) {
                ViewCompat.animate(iconImage).setDuration(200).setInterpolator(DecelerateInterpolator()).rotation(180f).alpha(0f).start()
                ViewCompat.animate(iconImage1).setDuration(200).setInterpolator(DecelerateInterpolator()).rotation(0f).alpha(1f)
                    .start()
            } else {
                iconImage.rotation = 180f;
                iconImage.alpha = 0f
                iconImage1.rotation = 0f;
                iconImage1.alpha = 1f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(iconImage).setDuration(200).setInterpolator(DecelerateInterpolator()).rotation(0f).alpha(1f).start()
                ViewCompat.animate(iconImage1).setDuration(200).setInterpolator(DecelerateInterpolator()).rotation(180f).alpha(0f)
                    .start()
            } else {
                iconImage.rotation = 0f;
                iconImage.alpha = 1f
                iconImage1.rotation = 180f;
                iconImage1.alpha = 0f
            }


        }
    }


    /**
     * Climbs parent links from the node's index until findParentNode returns -1 and returns that
     * root's index: a node at 7 under a parent at 4 under a root at 0 gives 0. Returns -1 when
     * there is no adapter or the node is not in its data.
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
        val sheetChapter = data as SheetChapter
        // A locked top-level row only reports onUnlock and never expands; with haveTestSee,
        // position 0 falls through to normal handling. Unlike the lock marker in convert, this
        // check ignores countInt and login state.
        if (adapter?.findParentNode(position) == -1) {//是父级
            if ("0" == unlock) {//是否解锁
                if (haveTestSee && position <= 0) {

                } else {
                    if (listener == null) {
                        return
                    }
                    listener?.onUnlock(position, sheetChapter)
                    return
                }
            }
        }
        // A leaf opens through onItemClick only when it has questions; otherwise a short toast is
        // shown.
        if (sheetChapter.getChildNode() == null || sheetChapter.getChildNode()!!.size == 0) {
            if (sheetChapter.countInt > 0) {
                listener?.onItemClick(position, sheetChapter)
            } else {
                ToastUtils.showShort("暂无题目")
            }
        } else {
            if (sheetChapter.isExpanded) {
                // Clearing the remembered position keeps setList from re-expanding this branch.
                this.expendPosition = -1
                adapter?.collapse(position, true, true, TikuSheetExpandCompatListAdapter.EXPAND_COLLAPSE_PAYLOAD)
            } else {
                adapter?.expandAndCollapseOther(position,false,false,true,true, TikuSheetExpandCompatListAdapter.EXPAND_COLLAPSE_PAYLOAD)
                // The root index is taken after the expand so it matches the list as it now
                // stands, letting setList expand the same branch again on reload.
                this.expendPosition = topLevelPosition(sheetChapter)
            }
        }
    }


}

/*
 * Binds the replies of one comment into a stacked list of framed cards: rows nearer the top get
 * wider side margins, and thin line views added on each bind draw the card edges. Whether the list
 * is folded is read from SharedPreferencesCommentMoreUtil under the key commentID. While that key
 * is not stored and there are more than three rows, only the first two rows and the last one show,
 * and the last row carries a "more" bar whose tap stores the key and rebinds every row. Long reply
 * text is cut to five lines behind a toggle, and the item's isShowContentType keeps the open or
 * closed state across rebinds. Like and collect taps change the item and its row at once, then
 * report to the CommentItemClickListener; the tab, source, sheet and app values must be set before
 * a reply-count tap, since that tap reads them.
 */
package com.cyrolia.lib_comment.adapter

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_comment.R
import com.cyrolia.lib_comment.listener.CommentItemClickListener
import com.cyrolia.lib_model.bean.comment.Replay
import com.cyrolia.lib_model.bean.comment.TempCommentData
import com.cyrolia.lib_model.extensions.checkLessThan0Return0
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.ConvertImgUtils
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.GPreviewBuilderUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.util.explosionfield.ExplosionField
import com.cyrolia.lib_model.util.explosionfield.SharedPreferencesCommentMoreUtil
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import kotlin.math.ceil
import kotlin.math.floor

/**
 * explosionField plays the effect when a like is added; commentID is both the key and the expected
 * value of the stored fold state, so all replies of one comment share one fold switch.
 */
class CommonCommentReplyAdapter(private var explosionField: ExplosionField, var commentID: String) :
    BaseQuickAdapter<Replay, BaseViewHolder>(R.layout.adapter_reply_item, null) {

    /**
     * These six values are only read when a reply-count tap opens the reply list, except tabType,
     * which also hides the collect layout when it is "100".
     */
    private var tabKeyId = ""
    private var tabType = ""
    private var commentSource = ""
    private var sheetType = ""
    private var appType = ""
    private var appID = ""
    /**
     * Stays null until setOnItemClickListener is called; every call through it uses ?. so taps
     * before that are simply not reported.
     */
    private var itemClickListener: CommentItemClickListener? = null
    fun setTabKeyId(tabKeyId: String) {
        this.tabKeyId = tabKeyId
    }

    fun setTabType(tabType: String) {
        this.tabType = tabType
    }

    fun setSheetType(sheetType: String) {
        this.sheetType = sheetType
    }

    fun setCommentSource(commentSource: String) {
        this.commentSource = commentSource
    }

    fun setAppType(appType: String) {
        this.appType = appType
    }

    fun setAppID(appID: String) {
        this.appID = appID
    }

    /**
     * Runs for each visible bind of a recycled holder, so every view property that can differ
     * between replies is set on both branches, and lines added on an earlier bind are removed
     * first.
     */
    override fun convert(helper: BaseViewHolder, item: Replay) {
        // The inset stair counts four steps while folded with more than four replies, and the real
        // size otherwise.
        var itemSize = 4
        if (isExpandReply() || data.size <= 4) {
            itemSize = data.size
        }
        // Worked numbers: 3 replies, position 0 gives 7*(3-0-1)=14 and position 2 gives 0; folded
        // with 10 replies, itemSize is 4, so position 0 is capped at 21 and position 9 goes
        // negative and is raised to 0. The values are passed to setMargins as raw pixels.
        var margins = 7 * (itemSize - helper.adapterPosition - 1)
        if (margins < 0) {
            margins = 0
        }
        if (margins >= 21) {
            margins = 21
        }

        // A new LayoutParams object on each bind drops any top margin left by an earlier bind at
        // position 0.
        helper.getView<LinearLayout>(R.id.ll_right).layoutParams = (RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(margins, 0, margins, 0)
        })
        // Line views from the last use of this holder would pile up without this removal.
        removeLines(helper.getView(R.id.rl_item))
        // Only the first row draws the stacked top edges; its content is pushed down by margins so
        // the edges fit above it.
        if (helper.adapterPosition == 0) {
            (helper.getView<LinearLayout>(R.id.ll_right).layoutParams as RelativeLayout.LayoutParams).apply {
                setMargins(leftMargin, margins, rightMargin, 0)
            }

            // With margins 21 this adds four 0.5dp horizontal lines at offsets 0, 7, 14 and 21,
            // each inset by its offset on the left, top and right, so they look like the tops of
            // nested cards.
            for (space in 0..margins step 7) {
                val lin = View(context)
                SkinManager.get().setViewBackground(lin, R.color.F1E6DE_333131)

                val mLayoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp2px(0.5f)
                )
                mLayoutParams.setMargins(space, space, space, 0)
                lin.setLayoutParams(mLayoutParams)
                // The tag under R.id.rl_item marks views that removeLines takes out on the next
                // bind.
                lin.setTag(R.id.rl_item, true)

                helper.getView<RelativeLayout>(R.id.rl_item).addView(lin)
            }
        }

        // Sizes are applied on every bind so a change to TiKuOnLineHelper.fontSize shows as soon
        // as rows are rebound.
        setTextSize(helper)

        // The shown number is the one-based adapter position, not a field of the reply.
        helper.setText(R.id.reply_item_position_num, "${helper.adapterPosition + 1}")
        helper.setText(R.id.reply_item_user_nick, item.nickname)
        // Both branches set a color, since a recycled view could keep the official color
        // otherwise.
        if (UserUtils.getIsOfficialByType(item.is_official)) {
            SkinManager.get().setTextViewColor(
                helper.getView(R.id.reply_item_user_nick),
                R.color.yellow_E85B46
            )
        } else {
            SkinManager.get().setTextViewColor(
                helper.getView(R.id.reply_item_user_nick),
                R.color.color_2D549A
            )
        }
        // publish_time fills the location-and-time view, and the view is hidden when publish_time
        // is null or empty.
        helper.setText(R.id.reply_item_location_and_time, item.publish_time ?: "")
        helper.setGone(
            R.id.reply_item_location_and_time,
            TextUtils.isEmpty(item.publish_time)
        )

        //是否是官方人员
        helper.setGone(R.id.official_icon, item.is_official != "1")
        helper.setText(
            R.id.tv_reply_item_digg_count,
            "${if ("1" == item.is_digg) "已赞(" else "赞("}${item.digg_count.checkLessThan0Return0()})"
        )
        helper.setText(
            R.id.tv_reply_item_coll_num,
            "${if ("1" == item.is_coll) "已收藏(" else "收藏("}${item.coll_num.checkLessThan0Return0()})"
        )
        // The label shows the count only when checkLessThan0Return0 gives something other than
        // "0"; then the raw reply_num string is what is printed.
        helper.setText(
            R.id.tv_adapter_reply_item_num,
            if ("0" != item.reply_num.checkLessThan0Return0()) "${item.reply_num}回复" else ("回复")
        )

        val content: SpannableStringBuilder
        // A reply to a named user, unless deleted, gets a "回复 name：" prefix; the gray color from
        // setForegroundColor applies to the name segment only.
        if (!item.to_user_name.isNullOrEmpty() && item.is_del != "1") {
            content = SpanUtils()
                .append("回复 ")
                .append(item.to_user_name ?: "")
                .setForegroundColor(SkinManager.get().getColor(R.color.gray_999999))
                .append("：")
                .append(item.content ?: "")
                .create()
            helper.setText(
                R.id.reply_item_user_comment_content,
                content
            )
        } else {
            helper.setText(
                R.id.reply_item_user_comment_content,
                item.content
            )
        }
        // A reply count that is set and not "0" gets a rounded background and darker text,
        // matching the label text above.
        SkinManager.get().setViewBackground(
            helper.getView(R.id.tv_adapter_reply_item_num),
            if (checkNotEmpty(item.reply_num) && item.reply_num != "0") {
                R.drawable.shape_radius_gray_ract_9_1
            } else {
                R.color.transparent
            }
        )

        SkinManager.get().setTextViewColor(
            helper.getView(R.id.tv_adapter_reply_item_num),
            if (checkNotEmpty(item.reply_num) && item.reply_num != "0") {
                R.color.gray_333333
            } else {
                R.color.gray_999999
            }
        )



        // Set on every bind, because tabType can change between binds.
        setGoneCollLayout(helper)
        // Down and up arrows for the "查看全部"/"收起" toggle; the click handler below captures them.
        val drawableRight =
            context.resources.getDrawable(R.drawable.gray_down_icon)
        val drawableRightUp =
            context.resources.getDrawable(R.drawable.gray_up_icon)
        drawableRight.setBounds(
            0,
            0,
            drawableRight.minimumWidth,
            drawableRight.minimumHeight
        )
        drawableRightUp.setBounds(
            0,
            0,
            drawableRight.minimumWidth,
            drawableRight.minimumHeight
        )
        // addListener runs before setCommentContentStyle, and both run before the toggle handler
        // is set, so the toggle always starts from the state that changeContentCount restored.
        addListener(helper, item)
        setCommentContentStyle(helper, item)
        // The toggle's current text decides the direction: "查看全部" opens the text to unlimited
        // lines, and anything else folds it back to five lines with an end ellipsis.
        helper.getView<TextView>(R.id.adapter_user_comment_content_look)
            .setOnClickListener {
                if (helper.getView<TextView>(R.id.adapter_user_comment_content_look).text == "查看全部") {
                    helper.getView<TextView>(R.id.adapter_user_comment_content_look)
                        .text = "收起"
                    helper.getView<TextView>(R.id.adapter_user_comment_content_look)
                        .setCompoundDrawables(null, null, drawableRightUp, null)
                    helper.getView<TextView>(R.id.reply_item_user_comment_content)
                        .maxLines = Int.MAX_VALUE
                    helper.getView<TextView>(R.id.reply_item_user_comment_content)
                        .ellipsize = null
                    // Stored on the item, not the view, so changeContentCount can restore the open
                    // state when this reply is bound again.
                    item.isShowContentType = 1
                } else {
                    helper.getView<TextView>(R.id.adapter_user_comment_content_look)
                        .text = "查看全部"
                    helper.getView<TextView>(R.id.reply_item_user_comment_content)
                        .maxLines = 5
                    helper.getView<TextView>(R.id.adapter_user_comment_content_look)
                        .setCompoundDrawables(null, null, drawableRight, null)
                    helper.getView<TextView>(R.id.reply_item_user_comment_content)
                        .ellipsize = TextUtils.TruncateAt.END
                    item.isShowContentType = 0
                }
            }
        // The thumbnail and the "show image" text are shown or hidden together, based only on
        // whether img_url is empty.
        if (TextUtils.isEmpty(item.img_url)) {
            helper.getView<ImageView>(R.id.reply_item_user_comment_img).visibility = View.GONE
            helper.getView<TextView>(R.id.adapter_user_comment_show_img).visibility = View.GONE
        } else {
            helper.getView<ImageView>(R.id.reply_item_user_comment_img).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.adapter_user_comment_show_img).visibility = View.VISIBLE
        }
        // Both views open the same preview from index 0; the cast needs the adapter's context to
        // be an Activity.
        helper.getView<ImageView>(R.id.reply_item_user_comment_img)
            .setOnClickListener {
                GPreviewBuilderUtils.showDotImgView(
                    context as Activity,
                    ConvertImgUtils.toImgList(it, item.img_url ?: ""),
                    0
                )
            }
        helper.getView<TextView>(R.id.adapter_user_comment_show_img)
            .setOnClickListener {
                GPreviewBuilderUtils.showDotImgView(
                    context as Activity,
                    ConvertImgUtils.toImgList(it, item.img_url ?: ""),
                    0
                )
            }

        //折叠时只显示前两条和最后一条回复
        val layoutParams = helper.itemView.layoutParams
        // The default "-1" stands for "not stored", so only a stored value equal to commentID
        // counts as unfolded.
        val commentId =
            SharedPreferencesCommentMoreUtil.getInstance().getValue(commentID, "-1")
                .toString()
        if (commentId == commentID) {
            helper.itemView.visibility = View.VISIBLE
            helper.getView<RelativeLayout>(R.id.view_more).visibility = View.GONE
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        } else {
            // Example with six rows while folded: positions 0 and 1 show normally, position 5
            // shows with the "more" bar, and positions 2 to 4 are hidden.
            if (itemCount > 3) {//超出三
                if (helper.adapterPosition < 2) {
                    helper.itemView.visibility = View.VISIBLE
                    helper.getView<RelativeLayout>(R.id.view_more).visibility = View.GONE
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                } else if (helper.adapterPosition == itemCount - 1) {

                    helper.getView<RelativeLayout>(R.id.view_more).visibility = View.VISIBLE
                    helper.itemView.visibility = View.VISIBLE
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                } else {
                    // Visibility GONE alone does not stop the list from giving the row space, so
                    // the row is also given zero width and height.
                    helper.itemView.visibility = View.GONE
                    layoutParams.height = 0
                    layoutParams.width = 0
                }
            } else {
                // Three or fewer rows always show in full, with no "more" bar, whatever is stored.
                helper.getView<RelativeLayout>(R.id.view_more).visibility = View.GONE
                helper.itemView.visibility = View.VISIBLE
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            }
        }


        //回复添加线框
        if (helper.itemView.visibility == View.VISIBLE) {
            if (helper.getView<RelativeLayout>(R.id.view_more).visibility == View.VISIBLE) {
                // The cast needs view_more's parent to be a LinearLayout.
                val layoutParams =
                    helper.getView<RelativeLayout>(R.id.view_more).layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(7, 0, 7, 0)
            } else {
                // One pair of vertical lines per 7-pixel step, left and right, spanning ll_right
                // from top to bottom, so each nested card has its own sides.
                for (space in 0..margins step 7) {
                    //左-画线
                    val lin = View(context)
                    SkinManager.get().setViewBackground(lin, R.color.F1E6DE_333131)
                    val mLayoutParams = RelativeLayout.LayoutParams(
                        SizeUtils.dp2px(0.5f),
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                    // On the first row the lines start above ll_right by margins minus space, so
                    // the vertical line at step space meets the horizontal line drawn at that
                    // offset; with margins 21 and space 7 the top margin is -14.
                    if (helper.adapterPosition == 0) {
                        mLayoutParams.setMargins(space, space - margins, 0, 0)
                    } else {
                        mLayoutParams.setMargins(space, 0, 0, 0)
                    }
                    mLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ll_right)
                    mLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_right)
                    lin.layoutParams = mLayoutParams
                    lin.setTag(R.id.rl_item, true)
                    helper.getView<RelativeLayout>(R.id.rl_item).addView(lin)

                    //右-画线
                    val lin2 = View(context)
                    SkinManager.get().setViewBackground(lin2, R.color.F1E6DE_333131)

                    val mLayoutParams2 = RelativeLayout.LayoutParams(
                        SizeUtils.dp2px(0.5f),
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                    mLayoutParams2.setMargins(0, 0, space, 0)
                    if (helper.adapterPosition == 0) {
                        mLayoutParams2.setMargins(0, space - margins, space, 0)
                    } else {
                        mLayoutParams2.setMargins(0, 0, space, 0)
                    }
                    mLayoutParams2.addRule(RelativeLayout.ALIGN_TOP, R.id.ll_right)
                    mLayoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_right)
                    // The right line hangs from the parent's right edge and steps in by space,
                    // mirroring the left line.
                    mLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    lin2.layoutParams = mLayoutParams2
                    lin2.setTag(R.id.rl_item, true)
                    helper.getView<RelativeLayout>(R.id.rl_item).addView(lin2)
                }
            }
        }
        // Assigning the params again makes the size changes from the fold logic take effect.
        helper.itemView.layoutParams = layoutParams
        // Storing commentID under its own key flips isExpandReply and the fold check to true, and
        // the full rebind recomputes margins and visibility for every row.
        helper.getView<RelativeLayout>(R.id.view_more).setOnClickListener {
            SharedPreferencesCommentMoreUtil.getInstance().putValue(commentID, commentID)
            notifyDataSetChanged()
        }

    }

    /**
     * Walks from the last child down so removing a view does not shift children not yet checked;
     * only views tagged true are removed, so the layout's own children stay.
     */
    private fun removeLines(rlItem: RelativeLayout) {
        for (i in rlItem.childCount - 1 downTo 0) {
            if (rlItem.getChildAt(i).getTag(R.id.rl_item) == true) {
                rlItem.removeViewAt(i)
            }
        }
    }

    /**
     * Decides whether the reply text needs the fold toggle, from its real line count if laid out,
     * or else from an estimate.
     */
    private fun setCommentContentStyle(helper: BaseViewHolder, item: Replay) {
        try {
            val textView = helper.getView<TextView>(R.id.reply_item_user_comment_content)
            // Before the first layout lineCount is 0, so the line count is guessed from the screen
            // width.
            if (textView.lineCount == 0) {
                val paint = textView.paint
                val textWidth = paint.measureText("测")
                val widthPixels = ScreenUtils.getAppScreenWidth()
                val screenWidth = SizeUtils.dp2px(78.5f)
                // Example: screen width 1080 px, 78.5dp at density 3 is about 236 px, and a glyph
                // 42 px wide gives floor(844/42) = 20 characters per line; 150 characters then
                // give ceil(7.5) = 8 lines. Any exception in this method is caught with no action,
                // so binding goes on.
                val textNumberOfWidth =
                    floor(((widthPixels - screenWidth) / textWidth).toDouble())
                val nums: Double = ceil((item.content?.length ?: 0) / textNumberOfWidth)
                changeContentCount(helper, textView, item, nums.toInt())
            } else {
                changeContentCount(helper, textView, item, textView.lineCount)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Sets the toggle and the text's line limit from a line count, using isShowContentType for the
     * open or closed state.
     */
    private fun changeContentCount(
        holder: BaseViewHolder,
        textView: TextView,
        item: Replay,
        count: Int
    ) {
        val drawableRight =
            context.getDrawable(R.drawable.gray_down_icon)
        val drawableRightUp =
            context.getDrawable(R.drawable.gray_up_icon)
        drawableRight?.setBounds(
            0,
            0,
            drawableRight.minimumWidth,
            drawableRight.minimumHeight
        )
        drawableRightUp?.setBounds(
            0,
            0,
            drawableRightUp.minimumWidth,
            drawableRightUp.minimumHeight
        )
        // Only text over seven lines gets the toggle: seven lines show in full, while eight lines
        // are cut to five unless the reply was opened.
        if (count > 7) {
            // An opened reply (isShowContentType 1) keeps unlimited lines and shows "收起" with the
            // up arrow.
            if (item.isShowContentType == 1) {
                holder.getView<TextView>(R.id.adapter_user_comment_content_look).text =
                    "收起"
                holder.getView<TextView>(R.id.adapter_user_comment_content_look)
                    .setCompoundDrawables(null, null, drawableRightUp, null)
                holder.getView<TextView>(R.id.reply_item_user_comment_content).maxLines =
                    Int.MAX_VALUE
                holder.getView<TextView>(R.id.reply_item_user_comment_content)
                    .ellipsize = null
                holder.getView<TextView>(R.id.adapter_user_comment_content_look)
                    .visibility = View.VISIBLE

            } else {
                holder.getView<TextView>(R.id.reply_item_user_comment_content).visibility =
                    View.VISIBLE
                holder.getView<TextView>(R.id.reply_item_user_comment_content).maxLines = 5
                holder.getView<TextView>(R.id.adapter_user_comment_content_look)
                    .visibility = View.VISIBLE
                holder.getView<TextView>(R.id.adapter_user_comment_content_look).text =
                    "查看全部"
                holder.getView<TextView>(R.id.adapter_user_comment_content_look)
                    .setCompoundDrawables(null, null, drawableRight, null)
            }
        } else {
            // Short text shows in full with no toggle, and the stored state goes back to closed.
            holder.getView<TextView>(R.id.adapter_user_comment_content_look).visibility =
                View.GONE
            holder.getView<TextView>(R.id.reply_item_user_comment_content).maxLines =
                Int.MAX_VALUE
            holder.getView<TextView>(R.id.reply_item_user_comment_content).ellipsize = null
            item.isShowContentType = 0
        }
    }


    /**
     * true--展开回复列表，false--折叠回复列表
     */
    fun isExpandReply(): Boolean {
        // A list of three or fewer replies is never folded, matching the "more than three" rule in
        // convert.
        if (data.size <= 3) {//显示全部回复
            return true
        }
        // The stored value is compared with commentID; the default "-1" never matches unless
        // commentID is "-1" itself.
        val value = SharedPreferencesCommentMoreUtil.getInstance().getValue(commentID, "-1")
            .toString()
        return value == commentID
    }

    /**
     * Replaces any earlier listener; null turns off all reporting.
     */
    fun setOnItemClickListener(itemClickListener: CommentItemClickListener?) {
        this.itemClickListener = itemClickListener
    }


    /**
     * Base sizes are in sp and scaled by TiKuOnLineHelper.fontSize; with a factor of 1 the
     * nickname is 12sp, the content 14sp, and the three counters 9sp.
     */
    private fun setTextSize(helper: BaseViewHolder) {
        helper.getView<TextView>(R.id.reply_item_user_nick)
            .setTextSize((TiKuOnLineHelper.fontSize * 12).toFloat())
        helper.getView<TextView>(R.id.reply_item_location_and_time)
            .setTextSize((TiKuOnLineHelper.fontSize * 10).toFloat())
        helper.getView<TextView>(R.id.reply_item_user_comment_content)
            .setTextSize((TiKuOnLineHelper.fontSize * 14).toFloat())
        helper.getView<TextView>(R.id.adapter_user_comment_content_look)
            .setTextSize((TiKuOnLineHelper.fontSize * 10).toFloat())
        helper.getView<TextView>(R.id.adapter_user_comment_show_img)
            .setTextSize((TiKuOnLineHelper.fontSize * 13).toFloat())
        helper.getView<TextView>(R.id.tv_reply_item_digg_count)
            .setTextSize((TiKuOnLineHelper.fontSize * 9).toFloat())
        helper.getView<TextView>(R.id.tv_reply_item_coll_num)
            .setTextSize((TiKuOnLineHelper.fontSize * 9).toFloat())
        helper.getView<TextView>(R.id.tv_adapter_reply_item_num)
            .setTextSize((TiKuOnLineHelper.fontSize * 9).toFloat())
    }


    /**
     * Wires the like, collect, reply-count and content views through clickWithTrigger, with real
     * handlers or with no-op ones.
     */
    private fun addListener(holder: BaseViewHolder, item: Replay) {
        // Only an is_del of exactly "0" counts as live; null or any other value gets the no-op
        // handlers.
        if ("0" == item.is_del) {
            holder.getView<View>(R.id.reply_item_digg_layout)
                .clickWithTrigger(onNext = diggClickListener(item, this@CommonCommentReplyAdapter, holder))
            holder.getView<View>(R.id.reply_item_coll_layout)
                .clickWithTrigger(onNext = collClickListener(item, holder, this@CommonCommentReplyAdapter))
            holder.getView<View>(R.id.reply_item_reply_layout)
                .clickWithTrigger(onNext = replyClickListener(item, this@CommonCommentReplyAdapter))
            // A tap on the content asks the listener for the menu; isMyComment is true when the
            // reply's user_id equals UserUtils.getBigUserID().
            holder.getView<TextView>(R.id.reply_item_user_comment_content)
                .clickWithTrigger {
                    itemClickListener?.showMenu(
                        TempCommentData(
                            item.question_id ?: "",
                            item.comment_id ?: "",
                            item.user_id ?: "",
                            item.content ?: "",
                            item.img_url ?: "",
                            item.user_id ?: "",
                            item.nickname ?: "",
                            item.sheet_id ?: "",
                            isMyComment = item.user_id == UserUtils.getBigUserID()
                        )
                    )
                }
        } else {
            // No-op handlers are still set, since a recycled holder would otherwise keep a live
            // reply's handlers.
            holder.getView<View>(R.id.reply_item_digg_layout).clickWithTrigger(
                onNext = noOpDiggClickListener()
            )
            holder.getView<View>(R.id.reply_item_coll_layout).clickWithTrigger(
                onNext = noOpCollClickListener()
            )
            holder.getView<View>(R.id.reply_item_reply_layout).clickWithTrigger(
                onNext = noOpReplyClickListener()
            )
            holder.getView<View>(R.id.reply_item_user_comment_content).clickWithTrigger(
                onNext = noOpContentClickListener()
            )
        }
    }

    /**
     * Like toggle of a reply: state and count change on screen first (never below 0), then the
     * listener is told.
     */
    private fun diggClickListener(item: Replay, adapter: CommonCommentReplyAdapter, holder: BaseViewHolder): (View) -> Unit = {
        item.is_digg = if ("1" == item.is_digg) "0" else "1"
        var diggCount = if (item.digg_count.isNullOrEmpty()) 0 else Integer.parseInt(item.digg_count!!)
        if ("1" == item.is_digg) {
            // The effect runs only on a new like, and the animation right after brings the count
            // view's scale and alpha to 1.
            adapter.explosionField.explode(holder.getView(R.id.tv_reply_item_digg_count))
            holder.getView<TextView>(R.id.tv_reply_item_digg_count).animate().scaleX(1f).scaleY(1f).alpha(1f).start()
            // Example: digg_count "3" and is_digg "0" become is_digg "1", count 4 and the label
            // "已赞(4)"; removing a like at 0 leaves 0.
            diggCount += 1
        } else if (diggCount > 0) diggCount -= 1
        item.digg_count = diggCount.toString()
        holder.setText(
            R.id.tv_reply_item_digg_count,
            "${if ("1" == item.is_digg) "已赞(" else "赞("}${item.digg_count.checkLessThan0Return0()})"
        )
        adapter.itemClickListener?.onDiggClick(item.comment_id ?: "")
    }

    /**
     * Collect toggle of a reply, in the same way as the like toggle.
     */
    private fun collClickListener(item: Replay, holder: BaseViewHolder, adapter: CommonCommentReplyAdapter): (View) -> Unit = {
        item.is_coll = if ("1" == item.is_coll) "0" else "1"
        var collCount = if (item.coll_num.isNullOrEmpty()) 0 else Integer.parseInt(item.coll_num!!)
        if ("1" == item.is_coll) collCount += 1 else if (collCount > 0) collCount -= 1
        item.coll_num = collCount.toString()
        holder.setText(
            R.id.tv_reply_item_coll_num,
            "${if ("1" == item.is_coll) "已收藏(" else "收藏("}${item.coll_num.checkLessThan0Return0()})"
        )
        adapter.itemClickListener?.onCollClick(item.comment_id ?: "", item.question_id ?: "")
    }

    /**
     * A reply without replies opens the reply dialog; otherwise its reply list opens with this
     * adapter's tab, source and app values.
     */
    private fun replyClickListener(item: Replay, adapter: CommonCommentReplyAdapter): (View) -> Unit = {
        if (item.reply_num.checkLessThan0Return0() == "0") {
            // The dialog gets the same TempCommentData fields as the content menu, with user_id
            // passed in two places.
            adapter.itemClickListener?.showReplyDialog(
                TempCommentData(
                    item.question_id ?: "",
                    item.comment_id ?: "",
                    item.user_id ?: "",
                    item.content ?: "",
                    item.img_url ?: "",
                    item.user_id ?: "",
                    item.nickname ?: "",
                    item.sheet_id ?: "",
                    isMyComment = item.user_id == UserUtils.getBigUserID()
                )
            )
        } else {
            // Only this branch reads the adapter's tab, source, sheet and app fields, so they must
            // be set by the time the count is tapped.
            ARouterUtils.goToCommentReplyActivity(
                item.comment_id ?: "", adapter.tabKeyId, adapter.tabType, adapter.commentSource,
                item.user_id ?: "", adapter.sheetType, item.question_id ?: "", adapter.appType, adapter.appID
            )
        }
    }

    // Handlers for deleted replies: taps do nothing.
    private fun noOpDiggClickListener(): (View) -> Unit = {}

    private fun noOpCollClickListener(): (View) -> Unit = {}

    private fun noOpReplyClickListener(): (View) -> Unit = {}

    private fun noOpContentClickListener(): (View) -> Unit = {}

    /**
     * With tabType "100" the collect button is hidden; any other value shows it again on a
     * recycled row.
     */
    private fun setGoneCollLayout(holder: BaseViewHolder) {
        if ("100" == tabType) {
            holder.setGone(R.id.reply_item_coll_layout, true)
        } else {
            holder.setGone(R.id.reply_item_coll_layout, false)
        }
    }
}

/*
 * Binds each reply item of a question-bank comment list to the adapter_question_bank_reply layout.
 * convert fills in the avatar, name, time, content, image and the like, collection and reply
 * counters. It then runs three helpers. setCommentContentStyle folds long text. setGoneCollLayout
 * hides the collection row for one tab type. addListener wires the click handlers. The tabType set
 * by its setter is read on every bind, so a change only shows on rows bound after it unless the
 * list is redrawn.
 */
package com.cyrolia.lib_comment.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_comment.R
import com.cyrolia.lib_comment.listener.CommentItemClickListener
import com.cyrolia.lib_model.bean.comment.CommentListItemBean
import com.cyrolia.lib_model.bean.comment.TempCommentData
import com.cyrolia.lib_model.extensions.checkLessThan0Return0
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.ConvertImgUtils
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.GPreviewBuilderUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.util.explosionfield.ExplosionField
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder

/**
 * Description 题库回复适配器
 */
class QuestionBankReplyAdapter(var explosionField: ExplosionField) : BaseQuickAdapter<CommentListItemBean, BaseViewHolder>(
    R.layout.adapter_question_bank_reply) {

    var itemClickListener: CommentItemClickListener? = null
    /**
     * When this equals "100", setGoneCollLayout hides the collection layout; it is read during
     * convert, so set it before the rows bind.
     */
    internal var tabType = ""

    internal var commentSource = ""

    internal var tabKeyId = ""
    internal var appType = ""
    internal var appID = ""

    fun setTabType(tabType: String) {
        this.tabType = tabType
    }

    fun setAppType(appType: String) {
        this.appType = appType
    }

    fun setAppID(appID: String) {
        this.appID = appID
    }

    fun setCommentSource(commentSource: String) {
        this.commentSource = commentSource
    }

    fun setTabKeyId(tabKeyId: String) {
        this.tabKeyId = tabKeyId
    }

    override fun convert(holder: BaseViewHolder, item: CommentListItemBean) {

        Glide.with(context)
            .load(item.avatar)
            .apply(GlideHelp.userIconOptions())
            .into(holder.getView<ImageView>(R.id.userIcon))

        holder.setText(R.id.userName, item.nickname)
        holder.setText(R.id.current_location_and_time, item.publish_time.toString())


        // The user-name colour depends on the official flag; the icon visibility set here is set
        // again just below from a direct comparison of is_official with "1".
        if (UserUtils.getIsOfficialByType(item.is_official)) {
            SkinManager.get().setTextViewColor(holder.getView(R.id.userName), R.color.yellow_E85B46)
            holder.setGone(R.id.official_icon, false)
        } else {
            SkinManager.get().setTextViewColor(holder.getView(R.id.userName), R.color.color_2D549A)
            holder.setGone(R.id.official_icon, true)
        }

        holder.setGone(R.id.official_icon, "1" != item.is_official)

        //内容
        holder.setText(R.id.current_user_content, item.content)

        //图片
        if (item.img_url?.isEmpty() != false) {
            holder.setGone(R.id.commentImg, true)
        } else {
            holder.setGone(R.id.commentImg, false)
            Glide.with(context)
                .load(item.img_url)
                .apply(GlideHelp.defaultOptions())
                .into(holder.getView<ImageView>(R.id.commentImg))
        }


        // An is_digg of "1" marks a liked reply, giving "已赞(3)" for a digg_count of 3, otherwise
        // "赞(3)"; collection follows the same pattern with is_coll and coll_num.
        holder.setText(R.id.diggText,
            if ("1" == item.is_digg) "已赞(${item.digg_count})" else "赞(${item.digg_count})")

        holder.setText(R.id.collText,
            if ("1" == item.is_coll) "已收藏(${item.coll_num})" else "收藏(${item.coll_num})")


        // The label shows the raw reply_num with "回复" only when the checked value is not "0"; for
        // a reply_num of "4" this gives "4回复".
        holder.setText(R.id.replyText, if ("0" != item.reply_num.checkLessThan0Return0()) "${item.reply_num}回复" else "回复")

        // 等于0时，不显示 background
        SkinManager.get().setViewBackground(
            holder.getView(R.id.replyText),
            if (item.reply_num.checkNotEmpty() && "0" != item.reply_num) R.drawable.shape_radius_gray_ract_9
            else R.color.transparent)

        // This uses the same non-empty and non-"0" test as the background above, so a row with
        // replies gets both the darker text and the rounded gray background.
        SkinManager.get().setTextViewColor(holder.getView(R.id.replyText),
            if (item.reply_num.checkNotEmpty() && "0" != item.reply_num) R.color.gray_333333
            else R.color.gray_999999)


        //回复文字样式
        setCommentContentStyle(holder, item)

        //tabType 为 100 时隐藏收藏
        setGoneCollLayout(holder)

        addListener(holder, item)

    }

    fun setOnItemClickListener(itemClickListener: CommentItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * 事件监听
     */
    private fun addListener(holder: BaseViewHolder, item: CommentListItemBean) {
        // Only rows whose is_del is "0" get working handlers. Deleted rows get empty handlers, so
        // handlers from an earlier item bound to a reused holder do not remain active.
        if ("0" == item.is_del) {
            holder.getView<View>(R.id.diggLayout).clickWithTrigger {
                commentDiggForQuestion(this, item, holder)
            }
            holder.getView<View>(R.id.collLayout).clickWithTrigger {
                commentCollForQuestion(item, holder, this)
            }
            holder.getView<View>(R.id.replyLayout).clickWithTrigger {
                commentReplyForQuestion(item, this)
            }

            holder.getView<TextView>(R.id.current_user_content).clickWithTrigger {
                // Null fields become empty strings, and the reply author is passed as to_user_id.
                // isMyComment is true when the author id matches UserUtils.getBigUserID().
                itemClickListener?.showMenu(TempCommentData(
                    question_id = item.question_id ?: "",
                    comment_id = item.comment_id ?: "",
                    to_user_id = item.user_id ?: "",
                    content = item.content ?: "",
                    img_url = item.img_url ?: "",
                    user_id = item.user_id ?: "",
                    nickname = item.nickname ?: "",
                    sheet_id = item.sheet_id ?: "",
                    isMyComment = item.user_id == UserUtils.getBigUserID()))
            }

            holder.getView<View>(R.id.adapter_user_comment_content_look).clickWithTrigger {
                commentLookAllForQuestion(item, this, holder)
            }

            // The preview opens at index 0 of the list built from this single img_url. It uses the
            // Activity overload when the context is an AppCompatActivity and the Fragment overload
            // otherwise; any other context opens nothing.
            holder.getView<ImageView>(R.id.commentImg).clickWithTrigger {
                val context = context
                if (context is AppCompatActivity) {
                    GPreviewBuilderUtils.showDotImgView(
                        context,
                        ConvertImgUtils.toImgList(it, item.img_url ?: ""),
                        0)
                } else if ((context as Any) is Fragment) {
                    GPreviewBuilderUtils.showDotImgView(
                        (context as Any) as Fragment,
                        ConvertImgUtils.toImgList(it, item.img_url ?: ""),
                        0)
                }
            }
        } else {
            holder.getView<View>(R.id.diggLayout).clickWithTrigger {
            }
            holder.getView<View>(R.id.collLayout).clickWithTrigger {
            }
            holder.getView<View>(R.id.replyLayout).clickWithTrigger {
            }
            holder.getView<View>(R.id.current_user_content).clickWithTrigger {
            }
            holder.getView<View>(R.id.adapter_user_comment_content_look).clickWithTrigger {
            }
            holder.getView<ImageView>(R.id.commentImg).clickWithTrigger {
            }
        }

        // The title layout is wired outside the is_del check, so it stays clickable even for
        // deleted rows.
        holder.getView<View>(R.id.title_layout).clickWithTrigger {
            commentTitleLayoutInfoForQuestion(item, this)
        }
    }

    /**
     * 评论回复内容样式
     */
    internal fun setCommentContentStyle(holder: BaseViewHolder, item: CommentListItemBean) {
        // The line count is estimated from the width of one Chinese character rather than measured
        // from a layout. For example, on a 1080px screen at density 3, 55.5dp is about 167px,
        // leaving 913px. A 42px glyph gives floor(21.7) = 21 characters per line, so 150
        // characters give ceil(7.14) = 8 lines, which folds. Any exception leaves the views as
        // they were bound before.
        try {
            val textViewContent = holder.getView<TextView>(R.id.current_user_content)
            //测量一个汉字的宽度
            val textChineseWidth = textViewContent.paint.measureText("测")
            val contentWidth = ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(55.5f)
            val textCount = Math.floor((contentWidth / textChineseWidth).toDouble())
            //内容所占行数
            val stringWidth = Math.ceil((item.content?.length ?: 0) / textCount)

            val drawableDown = context.getDrawable(R.drawable.gray_down_icon)
            val drawableUp = context.getDrawable(R.drawable.gray_up_icon)
            // setCompoundDrawables uses the drawable's own bounds, so these bounds must be set
            // first or the arrow icons would not show at their size.
            drawableDown?.setBounds(
                0,
                0,
                drawableDown.minimumWidth,
                drawableDown.minimumHeight)
            drawableUp?.setBounds(0,
                0,
                drawableUp.minimumWidth,
                drawableUp.minimumHeight)

            //判断是否超过7行，超过折叠，不超过不显示折叠
            if (stringWidth > 7) {
                if (item.isShowAllCommentContent) {
                    //展开
                    holder.setText(R.id.adapter_user_comment_content_look, "收起")
                    holder.getView<TextView>(R.id.adapter_user_comment_content_look).setCompoundDrawables(null, null, drawableUp, null)
                    textViewContent.maxLines = Integer.MAX_VALUE
                    textViewContent.ellipsize = null
                    holder.setGone(R.id.adapter_user_comment_content_look, false)
                } else {
                    holder.setGone(R.id.adapter_user_comment_content_look, false)
                    textViewContent.maxLines = 5
                    textViewContent.ellipsize = TextUtils.TruncateAt.END
                    holder.getView<TextView>(R.id.adapter_user_comment_content_look).setCompoundDrawables(null, null, drawableDown, null)
                    holder.setText(R.id.adapter_user_comment_content_look, "查看全部")
                }
            } else {
                // Short content must reset maxLines and ellipsize, because a reused view may still
                // carry the 5-line limit from a longer item.
                holder.setGone(R.id.adapter_user_comment_content_look, true)
                textViewContent.maxLines = Integer.MAX_VALUE
                textViewContent.ellipsize = null
            }
        } catch (e: Exception) {
        }
    }

    private fun setGoneCollLayout(holder: BaseViewHolder) {
        // Both branches set visibility explicitly so a recycled row from the "100" tab does not
        // keep the collection layout hidden.
        if ("100" == tabType) {
            holder.setGone(R.id.collLayout, true)
        } else {
            holder.setGone(R.id.collLayout, false)
        }
    }
}

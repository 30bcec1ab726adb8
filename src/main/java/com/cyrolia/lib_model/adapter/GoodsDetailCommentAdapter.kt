/*
 * Binds one goods comment row: the avatar, a nickname cut to ten characters, an optional time
 * line, the comment text, up to three thumbnails in a nested grid and a reply block that can be
 * folded. `setFromType` sets a shop flag. It changes how rows bound after the call look: a visible
 * time, content capped at two lines, and no image preview. The reply's fold state lives on each
 * item's `isShowAllCommentContent`. `convert` and the "show all" click both go through
 * `setCommentContentStyle`, which estimates the line count and passes it to `changeContentCount`
 * to pick the collapsed or expanded look.
 */
package com.cyrolia.lib_model.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.find.GoodsAppraiseNewDataItemData
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.ConvertImgUtils
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.GPreviewBuilderUtils
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.grid

class GoodsDetailCommentAdapter : BaseQuickAdapter<GoodsAppraiseNewDataItemData, BaseViewHolder>(R.layout.adapter_goods_detail_comment) {
    /**
     * Read at bind time and inside thumbnail click handlers, so it affects only rows bound or
     * tapped after `setFromType` changes it.
     */
    private var isFromShop = false

    fun setFromType(isFromShop: Boolean) {
        this.isFromShop = isFromShop
    }

    override fun convert(helper: BaseViewHolder, item: GoodsAppraiseNewDataItemData) {
        val downDrawable = mContext.resources.getDrawable(R.drawable.gray_down_icon)
        val upDrawable = mContext.resources.getDrawable(R.drawable.gray_up_icon)
        downDrawable?.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight())
        upDrawable?.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight())
        Glide.with(mContext).load(item.avatar).apply(GlideHelp.userIconOptions())
                .into(helper.getView<ImageView>(R.id.goods_comment_user_icon))
        // A null nickname counts as empty; for example a 12-character name shows its first 10
        // characters followed by "...".
        if ((item.nickname?:"").length > 10) {
            helper.setText(R.id.goods_comment_user_name, item.nickname?.substring(0, 10) + "...")
        } else {
            helper.setText(R.id.goods_comment_user_name, item.nickname?:"")
        }

        // With this adapter's `setGone(id, visible)`, the time is visible only in shop mode.
        helper.setGone(R.id.shop_detail_all_comment_time, !isFromShop)
        helper.getView<TextView>(R.id.shop_detail_all_comment_time).text = item.ctime
        if (isFromShop) {
            helper.getView<TextView>(R.id.shop_detail_all_comment_content).maxLines = 2
        } else {
            helper.getView<TextView>(R.id.shop_detail_all_comment_content).maxLines = Integer.MAX_VALUE
        }
        helper.getView<TextView>(R.id.shop_detail_all_comment_content).setText(item.content)
        // Only the first three image URLs are kept; the same list feeds both the thumbnails and
        // the preview opened on tap.
        var list = ArrayList<String>()
        if (item.img.isEmpty()) {
            helper.getView<RecyclerView>(R.id.rv_img_list).visibility = View.GONE
        } else {
            item.img.forEachIndexed { i, s ->
                if (i < 3) {
                    list.add(s)
                }
            }
            helper.getView<RecyclerView>(R.id.rv_img_list).visibility = View.VISIBLE
            // A new three-column grid adapter is created on every bind, so a recycled row never
            // shows the previous item's images.
            helper.getView<RecyclerView>(R.id.rv_img_list).grid(3).adapter(object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_view, list) {
                override fun convert(holder: BaseViewHolder, url: String?) {
                    Glide.with(mContext).load(url).apply(GlideHelp.fitCenterOptions())
                            .into(holder.itemView as RoundedImageView)
                    // The click handler is attached only for non-null URLs, and it opens the
                    // preview only outside shop mode, starting at the tapped thumbnail's position.
                    if (url != null) {
                        holder.itemView.clickWithTrigger {
                            if (!isFromShop) {
                                GPreviewBuilderUtils.showDotImgView(mContext as Activity, ConvertImgUtils.listToImgListNoBig(holder.itemView, list), holder.layoutPosition)
                            }
                        }
                    }
                }
            })
        }

        /**
         * 隐藏回复内容
         */
        if (item.content_reply.length == 0)
            // The reply layout stays hidden when the reply text is empty.
            helper.setGone(R.id.reply_layout, false)
        else
            helper.setGone(R.id.reply_layout, true)

        SkinManager.get().setViewBackground(helper.getView(R.id.reply_layout), R.drawable.gray_radius_4)

        helper.setText(R.id.reply_time, item.ctime_reply)
        helper.setText(R.id.reply_content, item.content_reply)
        helper.getView<TextView>(R.id.show_all_reply_content).clickWithTrigger {
            // The fold state is stored on the item rather than the view, so it survives recycling
            // and rebinding of the row.
            item.isShowAllCommentContent = !item.isShowAllCommentContent
            setCommentContentStyle(helper, item)
        }
        setCommentContentStyle(helper,item)
    }

    /**
     * Any exception during measuring or styling is swallowed, which leaves the reply views as they
     * were before the call.
     */
    internal fun setCommentContentStyle(holder: BaseViewHolder, item: GoodsAppraiseNewDataItemData) {
        try {
            val showAllTextView = holder.getView<TextView>(R.id.reply_content)
            //获取一个字符的长度
            val textPiexl = showAllTextView.paint.measureText("测")
            //一行总字数
            val allCount = Math.floor(((ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(85.5f)) / textPiexl).toDouble())
            //整段文字的行数
            val lineCount = Math.ceil(item.content_reply.length / allCount)

            // The Double is truncated to Int before the threshold check in `changeContentCount`.
            changeContentCount(holder, showAllTextView, item, lineCount.toInt())
        } catch (e: Exception) {

        }

    }

    /**
     * 展开 收起
     */
    private fun changeContentCount(holder: BaseViewHolder, textView: TextView, item: GoodsAppraiseNewDataItemData, lineCount: Int) {
        val downDrawable = mContext.getDrawable(R.drawable.gray_down_icon)
        val upDrawable = mContext.getDrawable(R.drawable.gray_up_icon)
        downDrawable?.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight())
        upDrawable?.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight())
        // Only replies estimated at more than 7 lines get the toggle. Collapsed, they show 5 lines
        // with "查看全部" and a down arrow. Expanded, they show every line with "收起" and an up arrow.
        if (lineCount > 7) {
            if (item.isShowAllCommentContent) {
                holder.setText(R.id.show_all_reply_content, "收起")
                holder.getView<TextView>(R.id.show_all_reply_content).setCompoundDrawables(null, null, upDrawable, null)
                textView.maxLines = Integer.MAX_VALUE
                textView.ellipsize = null
                holder.setGone(R.id.show_all_reply_content, true)
            } else {
                holder.setGone(R.id.show_all_reply_content, true)
                textView.maxLines = 5
                holder.getView<TextView>(R.id.show_all_reply_content).setCompoundDrawables(null, null, downDrawable, null)
                holder.setText(R.id.show_all_reply_content, "查看全部")
            }
        } else {
            // Short replies hide the toggle and always show in full.
            holder.setGone(R.id.show_all_reply_content, false)
            textView.maxLines = Integer.MAX_VALUE
            textView.ellipsize = null
        }
    }
}

package com.cyrolia.lib_comment.adapter

import android.widget.TextView
import com.cyrolia.lib_comment.R
import com.cyrolia.lib_model.bean.comment.CommentListItemBean
import com.cyrolia.lib_model.bean.comment.TempCommentData
import com.cyrolia.lib_model.extensions.checkLessThan0Return0
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder

/*
 * Click handlers of QuestionBankReplyAdapter rows. Like and collect change the row on screen
 * first (counts never go below 0), then tell the adapter's listener.
 */

internal fun commentDiggForQuestion(adapter: QuestionBankReplyAdapter, item: CommentListItemBean, holder: BaseViewHolder) {
    item.is_digg = if ("1" == item.is_digg) "0" else "1"
    var diggCount = if (item.digg_count.isNullOrEmpty()) 0 else Integer.parseInt(item.digg_count!!)
    if ("1" == item.is_digg) {
        adapter.explosionField.explode(holder.getView(R.id.diggText))
        holder.getView<TextView>(R.id.diggText).animate().scaleX(1f).scaleY(1f).alpha(1f).start()
        diggCount += 1
    } else if (diggCount > 0) diggCount -= 1
    item.digg_count = diggCount.toString()
    holder.setText(R.id.diggText,
        if ("1" == item.is_digg) "已赞(${item.digg_count})" else "赞(${item.digg_count})")
    adapter.itemClickListener?.onDiggClick(item.comment_id ?: "")
}

internal fun commentCollForQuestion(item: CommentListItemBean, holder: BaseViewHolder, adapter: QuestionBankReplyAdapter) {
    item.is_coll = if ("1" == item.is_coll) "0" else "1"
    var collCount = if (item.coll_num.isNullOrEmpty()) 0 else Integer.parseInt(item.coll_num!!)
    if ("1" == item.is_coll) collCount += 1 else if (collCount > 0) collCount -= 1
    item.coll_num = collCount.toString()
    holder.setText(R.id.collText,
        if ("1" == item.is_coll) "已收藏(${item.coll_num})" else "收藏(${item.coll_num})")
    adapter.itemClickListener?.onCollClick(item.comment_id ?: "", item.question_id ?: "")
}

/**
 * A reply without replies opens the reply dialog; otherwise its own reply list opens with the
 * adapter's tab, source and app values.
 */
internal fun commentReplyForQuestion(item: CommentListItemBean, adapter: QuestionBankReplyAdapter) {
    if (item.reply_num.checkLessThan0Return0() == "0") {
        adapter.itemClickListener?.showReplyDialog(TempCommentData(
            item.question_id ?: "",
            item.comment_id ?: "",
            item.user_id ?: "",
            item.content ?: "",
            item.img_url ?: "",
            item.user_id ?: "",
            item.nickname ?: "",
            item.sheet_id ?: "",
            isMyComment = item.user_id == UserUtils.getBigUserID()))
    } else {
        ARouterUtils.goToCommentReplyActivity(
            item.comment_id ?: "", adapter.tabKeyId, adapter.tabType, adapter.commentSource,
            item.user_id ?: "", "", item.question_id ?: "", adapter.appType, adapter.appID)
    }
}

/**
 * Toggles between the folded and the full text; the state is kept on the item.
 */
internal fun commentLookAllForQuestion(item: CommentListItemBean, adapter: QuestionBankReplyAdapter, holder: BaseViewHolder) {
    item.isShowAllCommentContent = !item.isShowAllCommentContent
    adapter.setCommentContentStyle(holder, item)
}

/**
 * Opens the home page of the reply's author.
 */
internal fun commentTitleLayoutInfoForQuestion(item: CommentListItemBean, adapter: QuestionBankReplyAdapter) {
    ARouterUtils.goToUserHomeActivity(
        item.avatar,
        item.nickname,
        item.user_id,
        item.is_official,
        app_type = adapter.appType,
        app_id = adapter.appID)
}

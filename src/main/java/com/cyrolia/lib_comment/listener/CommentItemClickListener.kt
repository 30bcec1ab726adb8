/*
 * Callback contract through which comment list items hand user actions to their host, passing a
 * comment id, a question id, the tapped item (possibly null) or a list position.
 */
package com.cyrolia.lib_comment.listener

import com.cyrolia.lib_model.bean.comment.TempCommentData

interface CommentItemClickListener {
    /**
     * 点赞
     */
    fun onDiggClick(comment_id: String)

    /**
     * 收藏
     */
    fun onCollClick(comment_id: String, questinID: String)

    /**
     * 显示回复弹窗
     */
    fun showReplyDialog(item: TempCommentData?)

    /**
     * 显示菜单弹窗
     */
    fun showMenu(item: TempCommentData?)

    /**
     * 跳转题目详情
     */
    fun goToQuestionDetail(position: Int)

    /**
     * 获取题目信息
     */
    fun getQuestionInfo(questinID: String, position: Int)
}

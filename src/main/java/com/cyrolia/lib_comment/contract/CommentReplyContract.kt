/*
 * Declares the MVP contract for the reply page of a single comment. The presenter loads, pages and
 * changes the replies and their head comment. The view shows them and toggles the bottom, collect
 * and like layouts. It also reports refresh and load-more completion, including a case with no
 * more data.
 */
package com.cyrolia.lib_comment.contract

import android.content.Intent

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.comment.CommentListItemBean
import com.cyrolia.lib_model.bean.comment.CommentReplyBean
import com.cyrolia.lib_model.bean.comment.TempCommentData
import com.cyrolia.lib_model.bean.linetiku.OnLineReportData
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean

import java.util.ArrayList

interface CommentReplyContract {

    /**
     * The three-argument addCommentImg takes comment_id first. The five-argument overload takes
     * content, image, commentID, question_id, then toUserID, which puts the question and user ids
     * in the reverse order from CommentContract's five-argument overload. A caller moving between
     * the two contracts must reorder its String arguments.
     */
    interface Presenter: IPresenter<View>{
        /**
         * 刷新数据
         */
        fun refreshData()

        /**
         * 加载更多数据
         */
        fun loadMoreData()

        /**
         * 获取所有评论
         */
        fun getAllComment()

        /**
         * 点赞
         */
        fun diggComment(comment_id: String)

        /**
         * 收藏
         */
        fun collComment(comment_id: String, questionID: String)

        /**
         * 删除评论
         */
        fun deleteComment(tempCommentData: TempCommentData, day: String, isGag: Boolean)

        /**
         * 跳转到评论回复页
         */
        fun goToCommentReplyActivity(commentID: String)

        /**
         * 发表评论
         */
        fun addCommentImg(comment_id: String, content: String, img_url: String)

        /**
         * 发表评论
         */
        fun addCommentImg(commentContent: String, commentImg: String, commentID: String, question_id: String, toUserID: String)

        /**
         * 提交举报理由
         */
        fun addCommentReport(reportBean: OnLineReportData?, commentID: String, questionID: String?)
    }

    /**
     * Unlike CommentContract.View, getIntent here returns a non-null Intent. Reply lists arrive as
     * java.util.ArrayList through both setCommentList and setReplyData, and setCommentData accepts
     * a null head comment.
     */
    interface View: IBaseView{
        /**
         * 设置底部是否显示
         */
        fun setVisibleBottom(isVisible: Boolean)

        /**
         * 设置相应的数据
         */
        fun setData(data: CommentReplyBean)

        /**
         * 评论回复页面的标题相应评论
         */
        fun setCommentData(data: CommentListItemBean?)

        /**
         * 设置评论回复列表数据
         */
        fun setCommentList(list: ArrayList<CommentListItemBean>)

        /**
         * 获取相应的数据
         */
        fun getIntent(): Intent

        /**
         * 判断是否是历史答案
         */
        fun isFromHistoryCase(): Boolean

        /**
         * 隐藏或显示收藏布局
         */
        fun setGoneCollLayout(isGone: Boolean)

        /**
         * 隐藏或显示点赞布局
         */
        fun setGoneOpposLayout(isGone: Boolean)

        /**
         * 刷新数据完成
         */
        fun refreshSuccess()

        /**
         * 加载更多完成
         */
        fun loadMoreSuccess()

        /**
         * 完成刷新，加载更多，但没有更多数据了
         */
        fun finishLoadMoreWithNoData()

        /**
         * 刷新列表
         */
        fun setReplyData(list: ArrayList<CommentListItemBean>)

        /**
         * 是否显示笔记
         */
        fun setIsShowNote(isShow: Boolean)

        /**
         * 在线答疑跳转问题详情
         */
        fun refreshAdapter(position: Int, item: OnlineQuestionBean)
    }
}

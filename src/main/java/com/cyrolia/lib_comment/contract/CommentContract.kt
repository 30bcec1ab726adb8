/*
 * Declares the MVP contract for a comment list screen that has a comments tab and a
 * collected-comments tab. The presenter gets its only configuration from the launch Bundle through
 * setConfigData. It then loads, pages and changes comments, while the view only renders what it is
 * told: lists, completion of refresh and load-more, and which tabs and layouts are visible. Each
 * tab has its own refresh and load-more pair, and list data reaches the view wrapped in
 * PinnedHeaderEntity.
 */
package com.cyrolia.lib_comment.contract

import android.os.Bundle

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.comment.CommentListItemBean
import com.cyrolia.lib_model.bean.comment.PinnedHeaderEntity
import com.cyrolia.lib_model.bean.comment.TempCommentData
import com.cyrolia.lib_model.bean.linetiku.OnLineReportData
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean

interface CommentContract {

    /**
     * setConfigData takes a nullable Bundle, the same type View.getIntent returns, so a launch
     * without extras has to be handled. The two addCommentImg overloads differ in count and order:
     * the five-argument one starts with content and image, then commentID, toUserId and
     * questionID, while the three-argument one starts with commentID. All of these are Strings, so
     * a swapped argument still compiles. getQuestionDetail and goToQuestionDetail identify the
     * item by its list position.
     */
    interface Presenter: IPresenter<View>{
        /**
         * 接收从上一个界面传过来的数据和页面标志
         */
        fun setConfigData(extras: Bundle?)

        /**
         * 初始化标题布局
         */
        fun initTitleLayout()

        /**
         * 刷新数据
         */
        fun refreshData()

        /**
         * 加载更多数据
         */
        fun loadMoreData()

        /**
         * 获取答疑广告位
         */
        fun getCommentAd(currentPosition: Int)

        /**
         * 跳转到用户回复列表
         */
        fun goMyComment()

        /**
         * 获取问题详情
         */
        fun getQuestionDetail(questionId: String, position: Int)

        /**
         * 跳转到题目详情
         */
        fun goToQuestionDetail(position: Int)

        /**
         * 刷新收藏tab的数据
         */
        fun refreshCollData()

        /**
         * 加载更多收藏的数据
         */
        fun loadMoreCollData()

        /**
         * 跳转到评论回复页
         */
        fun goToCommentReplyActivity(commentID: String)

        /**
         * 点赞评论
         */
        fun diggComment(commentId: String)

        /**
         * 收藏或取消收藏
         */
        fun collComment(commentID: String, questionID: String)

        /**
         * 删除评论
         */
        fun deleteComment(tempCommentData: TempCommentData, day: String, isGag: Boolean)

        /**
         * 发表评论
         */
        fun addCommentImg(commentContent: String, commentImg: String, commentID: String, toUserId: String, questionID: String)

        /**
         * 发表评论
         */
        fun addCommentImg(commentID: String, commentContent: String, commentImg: String)

        /**
         * 提交举报理由
         */
        fun addCommentReport(reportBean: OnLineReportData?, commentID: String, questionID: String?)

        /**
         * 评论列表中是否有用户自己的评论
         */
        fun setCommentIsHaveMy()
    }

    /**
     * Whole lists arrive through showCommentData and showCollCommentdata, and a further page
     * arrives through addCommentData, all as PinnedHeaderEntity-wrapped CommentListItemBean.
     * Load-more completion has two callbacks, one of which means no more data exists.
     * refreshAdapter pairs a list position with an OnlineQuestionBean, the same position-plus-id
     * shape the presenter's getQuestionDetail takes. getIntent returns a Bundle, not an Intent,
     * and may return null.
     */
    interface View : IBaseView{
        /**
         * 设置标题
         */
        fun setTitle(title: String)

        /**
         * 初始化适配器
         */
        fun initRecycleView()

        /**
         * 是否显示笔记
         */
        fun setIsShowNote(isShow: Boolean)

        /**
         * 获取定义的跳转参数
         */
        fun getIntent(): Bundle?

        /**
         * 隐藏底部布局
         */
        fun hideBottomLayout()

        /**
         * 隐藏标题
         */
        fun hideTitleLayout()

        /**
         * 刷新列表
         */
        fun notifyAdapterDataChange()

        /**
         * 滚动到评论列表到指定条目
         */
        fun recycleViewsmoothScrollToPosition(position: Int)

        /**
         * 设置是否显示相应的tab
         */
        fun setVisibleTab(isShow: Boolean)

        /**
         * 刷新数据完成
         */
        fun refreshSuccess()

        /**
         * 加载更多数据完成
         */
        fun loadMoreSuccess()

        /**
         * 加载更多数据完成，没有更多数据
         */
        fun loadMoreSuccessNoMore()

        /**
         * 显示题库tab
         */
        fun showTab(titles: Array<String>)

        /**
         * 设置用户评论和用户收藏列表是否显示
         */
        fun showMyCommentStatus(isHaveCommentMy: Boolean, isShowLast: Boolean)

        /**
         * 显示评论列表
         */
        fun showCommentData(list: List<PinnedHeaderEntity<CommentListItemBean>>)

        /**
         * 显示收藏列表
         */
        fun showCollCommentdata(list: List<PinnedHeaderEntity<CommentListItemBean>>)

        /**
         * 设置收藏页面的RecycleView是否显示
         */
        fun setGoneCollRecycleView(isGoneColl: Boolean)

        /**
         * 设置评论页面的RecycleView是否显示
         */
        fun setGoneRecycleView(isGone: Boolean)

        /**
         * 加载更多评论
         */
        fun addCommentData(list: List<PinnedHeaderEntity<CommentListItemBean>>)

        /**
         * 显示问题详情
         */
        fun refreshAdapter(position: Int, item: OnlineQuestionBean)

        /**
         * 在线答疑跳转到其他问题详情
         */
        fun changeQuestionID(questionID: String)
    }
}

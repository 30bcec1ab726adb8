package com.cyrolia.module_tiku.contract

import android.content.Intent
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.tiku.MokaoLiveButtonBean

/**
 * Pairs the exam introduction view with its presenter. The presenter is typed to this View, so it
 * can call only the members declared below.
 */
interface FindExamIntroduceContract {

    /**
     * Every argument of setStartBtn is a String, including the flags and times, while
     * showUserScore takes isGuFen as a Boolean. Callers convert each value to the type of the
     * method they call.
     */
    interface View : IBaseView {

        /**
         * Exposed on the view so code that holds only this contract can read the screen's launch
         * Intent.
         */
        val intent: Intent

        /**
         * 设置考试名

         * @param title
         */
        fun showExamTitle(title: String)

        /**
         * 设置考试类型

         * @param examWords
         */
        fun showExamType(examWords: String?)

        /**
         * 事实判断是否开考

         * @param examTime
         */
        fun showExamTime(examTime: String)

        /**
         * 展示模考开始时间
         *
         * @param startTime
         */
        fun showStartTime(startTime: String)

        /**
         * 设置总题数

         * @param questionNum
         */
        fun showTotalQuestionNum(questionNum: String)

        /**
         * 设置总分

         * @param totalScore
         */
        fun showTotalScore(totalScore: String)

        /**
         * 设置开始按钮

         * @param isGuFen
         * @param isUnlock
         * @param isCommit
         * @param buttonType
         * @param startTime
         * @param endTime
         * @param examTime
         * @param currentTime
         * @param into_exam_time
         */
        fun setStartBtn(isGuFen: String, isUnlock: String, isCommit: String, buttonType: String, startTime: String, endTime: String, examTime: String, currentTime: String, into_exam_time: String)

        /**
         * 显示我的得分
         */
        fun showUserScore(showBack: Boolean, userScore: String, isGuFen: Boolean)

        /**
         * 跳到仔细阅读弹框
         * @param content
         */
        fun showCarefulDialog(content: String)

        /**
         * 显示评论数

         * @param commentCount
         */
        fun showCommentCount(commentCount: String)

        /**
         * 显示模考介绍

         * @param introduceContent
         */
        fun showIntroduceContent(introduceContent: String)

        /**
         * 显示直播或回放

         * @param it
         */
        fun showLiveBtn(it: MokaoLiveButtonBean?)

        /**
         * 显示排名

         */
        fun showRankBtn()

        /**
         * 隐藏回放或直播

         */
        fun hideLiveBtn()

        /**
         * 隐藏排名

         */
        fun hideRankBtn()

    }


    /**
     * enterExamPage and startExam take the current time as a Long. setStartBtn receives
     * currentTime as a String.
     */
    interface Presenter : IPresenter<View> {
        /**
         * 检查是否解锁
         */
        fun checkUnLock()


        /**
         * @param sheet_id
         */
        fun getSheetExamInfo(sheet_id: String)


        /**
         * 进入等待考试页面
         *
         * @param currentTime
         */
        fun enterExamPage(currentTime: Long)

        /**
         * 再考前往答题页面
         *
         */
        fun startExam(currentTime: Long)

        /**
         * 前往回放

         */
        fun lookBack()

        /**
         * 获取模考直播信息
         *
         * @param cate_id
         */
        fun getLiveInfo(cate_id: String)

        /**
         * 清除是否是加密题集
         *
         * @param type
         */
        fun clearLock(type: String)

        /**
         * 清除是否是加密直播
         *
         * @param type
         * @param appId
         * @param appType
         */
        fun clearLiveLock(type: String, appId: String?, appType: String?)

        /**
         * 跳转评论

         */
        fun toComment()

        /**
         * 跳转收藏

         */
        fun toColl()

        /**
         * 跳转错题

         */
        fun toWrong()

        /**
         * 跳转笔记

         */
        fun toNote()

        /**
         * Takes no arguments, so the target it opens must come from state the presenter already
         * holds.
         */
        fun toRank()

        fun toSheetComment()
    }
}

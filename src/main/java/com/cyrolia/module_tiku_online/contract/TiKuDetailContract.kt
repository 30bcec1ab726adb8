/*
 * Declares the view and presenter for answering questions in detail. The presenter requests
 * collects, answer records, exam submissions, wrong-question deletions and comments, and the view
 * receives success or failure callbacks for several of these. Exam answers travel as
 * LinkedHashMap<String, OnlineUserAnswerCacheBean> keyed by String, and most IDs are passed as
 * plain Strings, often nullable.
 */
package com.cyrolia.module_tiku_online.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.cyrolia.lib_model.bean.tiku.QuestionGetOnWithBean
import java.util.LinkedHashMap

interface TiKuDetailContract {
    interface View : IBaseView {
        fun addRecordSuccess()
        fun addUserAnswerFailed()
        fun addUserAnswerSuccess()
        fun changeRemoveWrongStateFail()
        fun changeRemoveWrongStateSuccess()
        fun setCommentState()
        /**
         * Takes a nullable question ID and the collect flag as a Boolean, while requestCollect
         * passes collect as a String.
         */
        fun refreshCollectState(question_id: String?, collect: Boolean)
        fun showUpdateDel(question_id: String?)
        fun commitTestModelAnswerSuccess()
        fun commitPaperSuccess()
        fun commitPaperFailed()
        /**
         * Lets the presenter read app type, app ID and user ID from the View.
         */
        val appType: String
        val appID: String
        val userID: String
    }

    interface Presenter : IPresenter<View> {
        /**
         * 题目收藏
         */
        fun requestCollect(questionId: String?, sheetID: String?, tabKeyId: String?, type: String, appId: String, appType: String, collect: String)

        /**
         * 请求记录答题记录API
         */
        fun requestAddChapterRecord(tabKeyId: String, appId: String, appType: String, type: String, onWithBean: QuestionGetOnWithBean, listener: (Boolean) -> Unit)
        /**
         * Unlike requestAddChapterRecord, takes no callback, a nullable answer map and passTime as
         * a Long.
         */
        fun requestAddYearRecord(tabKeyId: String?, appId: String, appType: String, tabKey: String, chapter_id: String?, examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>?, passTime: Long)
        /**
         * examAnswerList is a LinkedHashMap, so answers keep insertion order.
         */
        fun commitRandomExamAnswer(appId: String, appType: String, tabKeyId: String?, removeQuestionIds: MutableList<String>?, examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>?)
        /**
         * Unlike the random and year commits, takes a userId and no removeQuestionIds.
         */
        fun commitSheetExamAnswer(appId: String, appType: String, userId: String?, tabKeyId: String?, examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>?)
        /**
         * Takes the same map and removal list as commitRandomExamAnswer, with tabKeyId and
         * chapter_id first.
         */
        fun commitYearExamAnswer(tabKeyId: String?, chapter_id: String?, appId: String, appType: String, removeQuestionIds: MutableList<String>?, examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>?)
        /**
         * 删除错题本错题
         * @param questionId  错题ID
         */
        fun delWrongQuestion(tabKeyId: String?, tabType: String?, appId: String, appType: String, questionId: String?)
        /**
         * This is the only submit whose answer map, question list and cache list are non-null,
         * while appId and userId may be null here.
         */
        fun addTestModelUserAnswer(appId: String?, questionTiType: String?, userId: String?, tabKeyId: String?, tabType: String?, questionList: MutableList<OnlineQuestionBean>, examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>, examCacheAnswerList: MutableList<String>, removeQuestionIds: MutableList<String>?)
        /**
         * Passes no answer map, unlike the exam commits.
         */
        fun addUserAnswer(appId: String, appType: String, tabKeyId: String?, tabType: String?, removeQuestionIds: MutableList<String>?)

        /**
         * 删除模拟考记录错题
         * @param questionId 题目ID
         * @param sheet_id  试卷ID
         */
        fun delSheetWrongQuestion(appId: String, appType: String, questionId: String?, sheet_id: String?)
        /**
         * Matches by name with changeRemoveWrongStateSuccess and changeRemoveWrongStateFail on the
         * view.
         */
        fun changeRemoveWrongState(isRemove: Boolean)
        /**
         * Takes the same parameters as addComment, but with commentImg first. Every parameter is a
         * String, so passing them in the wrong order still compiles.
         */
        fun addCommentImg(commentImg: String, questionID: String, tabKeyId: String?, tabType: String?, commentContent: String, commentID: String, toUserID: String)
        /**
         * Only tabKeyId and tabType are nullable; every other argument must be a non-null String.
         */
        fun addComment(questionID: String, tabKeyId: String?, tabType: String?, commentContent: String, commentImg: String, commentID: String, toUserID: String)
    }
}

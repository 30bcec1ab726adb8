/*
 * Lists the calls a question detail presenter makes on its screen: it shows or hides each part of
 * a question (title image, text, options, explanations, comments, type) and adds or removes cached
 * exam answers by question id.
 */
package com.cyrolia.module_tiku_online.contract.detail

import android.text.SpannableStringBuilder
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.cyrolia.lib_model.bean.tiku.OptionBean

/**
 * 题库详情页
 */
interface ITiKuDetailBaseView : IBaseView {
    fun setIsSee(isSee: Boolean)
    fun setFontSize(change: Float)
    fun hideComment()
    fun hideTopExplain()
    fun hideExplain()
    fun hideTitleImage()
    fun reload()
    fun showTitleImage(titleImg: String?, isBig: Boolean)
    /**
     * Two overloads: styled text uses the SpannableStringBuilder version, plain text the String
     * one.
     */
    fun showContent(content: SpannableStringBuilder)
    fun showContent(content: String)
    fun showExplain(bean: OnlineQuestionBean)
    fun showTopExplain(bean: OnlineQuestionBean)
    /**
     * userAnswer and answer are nullable, so an unanswered question can still show its option
     * list.
     */
    fun showOption(userAnswer: String?, answer: String?, options: List<OptionBean>)
    fun removeExamAnswer(questionId: String)
    fun addExamAnswer(cache: OnlineUserAnswerCacheBean)
    fun checkNext()
    fun showCommentNum(commentCount: String)
    fun showQuestionType(typeStr: String)
}

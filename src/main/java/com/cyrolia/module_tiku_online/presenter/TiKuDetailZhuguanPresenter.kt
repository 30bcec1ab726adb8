/*
 * Shows one subjective question and records the user's answer to it. refreshData turns the
 * question and mode flags (see, exam, review, test-answer) into show/hide calls on the view.
 * submitAnswer reads the answer from the options, grades it and hands a cache record to the view,
 * and only outside exam mode also writes it to the local database. submitAnswerOnResume records a
 * wrong answer without user input.
 */
package com.cyrolia.module_tiku_online.presenter

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.help.SqLiteHelper
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.TransUtils
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.contract.TiKuDetailZhuguanContract
import com.cyrolia.module_tiku_online.helper.DetailUtils

/**
 * <pre>
 *     desc  : 主观题练习
 * </pre>
 */
class TiKuDetailZhuguanPresenter : BasePresenter<TiKuDetailZhuguanContract.View>(), TiKuDetailZhuguanContract.Presenter {


    override fun refresh() {
    }

    /**
     * Each mode flag is checked on its own. In exam mode the explanation is always hidden, and the
     * comment count is hidden unless test-answer mode is set and the question is answered.
     */
    override fun refreshData(position: Int, bean: OnlineQuestionBean, isSee: Boolean, isExam: Boolean, isReview: Boolean, isQuickAnswerModel: Boolean, isTestAnswerModel: Boolean) {
        mView.showQuestionType(TiKuOnLineHelper.getTypeNameByType(bean.type))
        val numberStr = bean.number
        if (numberStr.length > 0) {
            mView.showContent(bean.number + "  " + bean.title)
        } else {
            mView.showContent(bean.title)
        }
        //标题图片
        if (bean.title_img.checkNotEmpty()) {
            // An image that comes with title text is passed as given with false. An image-only
            // title goes through getBigPic and is passed with true.
            if (bean.title.checkNotEmpty()) {
                mView.showTitleImage(bean.title_img, false)
            } else {
                mView.showTitleImage(ImageShowUtils.getBigPic(bean.title_img), true)
            }
        } else {
            mView.hideTitleImage()
        }
        // A video url of "0" counts as no video, the same as null or empty.
        if (bean.title_vod_url.isNullOrEmpty() || bean.title_vod_url == "0") {
            mView.hideTopVideoLayout()
        } else {
            mView.showTopVideoLayout(bean.title_vod_img_url)
        }
        // With an empty answer, setting isSee or isReview still shows the explanation. Example:
        // isSee=true, isExam=false and answer "" shows it, but isExam=true hides it whatever the
        // other flags are.
        if ((bean.user_answer.isNullOrEmpty() && !isSee && !isReview) || isExam) {
            mView.hideExplain()
            mView.hideTopExplain()
        } else {
            mView.showExplain(bean)
            mView.showTopExplain(bean)
        }
        //评论数量
        if ((!isExam && !isTestAnswerModel) || (isTestAnswerModel && bean.user_answer.checkNotEmpty())) {
            mView.showCommentNum(bean.comment_count ?: "")
        } else {
            mView.hideComment()
        }
        //选项
        mView.showOption(bean.user_answer, bean.answer, bean.option)
        // This branch only shows the tips layout and never hides it, so the view must reset it
        // between questions.
        if (isExam || (isTestAnswerModel && bean.user_answer.isNullOrEmpty())) {
            mView.showIgnoreTipsLayout()
        }
    }

    override fun seeAnswer() {

    }

    override fun submitAnswer(bean: OnlineQuestionBean, isExam: Boolean, isTestModel: Boolean
                              , isReview: Boolean, keyId: String
                              , sheet_type: String, appType: String, tabType: String) {
        // Exceptions are only printed. Fields set on the bean before a failing call stay set.
        try {
            if (!bean.option.isNullOrEmpty()) {
                val answer = DetailUtils.getAnswer(bean.option)
                if (!StringUtils.isTrimEmpty(answer)) {
                    bean.user_answer = answer
                    // Grading is an exact string match: answer "AB" with user answer "AB" gives
                    // "1", and anything else gives "0".
                    bean.is_right = if (bean.answer == answer) "1" else "0"
                    DetailUtils.addAnswerCountLocal(bean, bean.answer == answer)
                    val cacheBean = TransUtils.questionBeanToOnlineCacheBean(bean, keyId, sheet_type, appType, tabType)
                    // The exam path only hands the record to the view. A null cache bean skips
                    // checkNext in both branches.
                    if (isExam) {
                        cacheBean?.let {
                            mView.addExamAnswer(it)
                            mView.checkNext()
                        }
                    } else if (cacheBean != null) {
                        mView.addExamAnswer(cacheBean)
                        // Outside exams the record is stored by insertOrReplace, so a repeat
                        // submit overwrites the earlier row, and the view is then reloaded.
                        SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.insertOrReplace(cacheBean)
                        mView.reload()
                        mView.checkNext()
                    }
                } else {
                    ToastUtils.showShort(StringUtils.getString(R.string.answer_submit_tip))
                }
            } else {
                ToastUtils.showShort(StringUtils.getString(R.string.answer_submit_tip))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun submitAnswerOnResume(bean: OnlineQuestionBean, isTestAnswerModel: Boolean, keyId: String, sheet_type: String, appType: String, tabType: String) {
        // Every option is reset to "2" first, so at most one option ends up marked "1".
        for (item in bean.option) {
            item.setIsSelect("2")
        }
        // 选中第一个错误选项作为用户答案
        for (item in bean.option) {
            if (item.key == bean.answer) {
                continue
            }
            // With options A, B, C and answer A, user_answer becomes B. If every option key equals
            // the answer, nothing is selected, but the attempt is still counted as wrong.
            bean.user_answer = item.key
            bean.is_right = "0"
            item.setIsSelect("1")
            break
        }
        DetailUtils.addAnswerCountLocal(bean, false)
        val cacheBean = TransUtils.questionBeanToOnlineCacheBean(bean, keyId, sheet_type, appType, tabType)
        // The reset comes after the conversion, so the conversion sees the wrong answer while the
        // bean shown afterwards looks unanswered.
        if (isTestAnswerModel) {
            bean.user_answer = ""
            bean.is_right = ""
        }
        cacheBean?.let { mView.addExamAnswer(it) }
    }
}

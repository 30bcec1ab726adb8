/*
 * Presenter for choice questions: it turns an OnlineQuestionBean and the current mode flags into
 * show/hide calls on the contract view, and turns the options the user ticked into a graded
 * answer. refreshData decides what is visible from the user's answer and the isSee, isReview,
 * isExam and test flags. submitAnswer and addExamCache both read the selection through
 * DetailUtils.getAnswer, write user_answer and is_right back onto the same bean, and hand a cache
 * object to the view. Only the non-exam, non-test path of submitAnswer also writes that object to
 * the local database.
 */
package com.cyrolia.module_tiku_online.presenter

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.help.SqLiteHelper
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.TransUtils
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.contract.TiKuDetailChoiceContract
import com.cyrolia.module_tiku_online.helper.DetailUtils

/**
 * 选择题的逻辑处理
 */
class TiKuDetailChoicePresenter : BasePresenter<TiKuDetailChoiceContract.View>(),
        TiKuDetailChoiceContract.Presenter {
    /**
     * 刷新页面
     * @param bean
     * @param isSee 是否已显示答案
     * @param isExam 是否正在考试
     * @param isReview 是否错题重做
     * @param isQuickAnswerModel 是否速战速决
     */
    override fun refreshData(position: Int, bean: OnlineQuestionBean, isSee: Boolean, isExam: Boolean, isReview: Boolean, isQuickAnswerModel: Boolean, isTestAnswerModel: Boolean) {
        //显示题目类型
        if (bean.question_type.checkNotEmpty() && bean.type != "3")
            // The label is joined as "type-question_type" only when question_type is set and type
            // is not "3". Otherwise only the main type name is shown.
            mView.showQuestionType(
                    TiKuOnLineHelper.getTypeNameByType(bean.type) + "-" + TiKuOnLineHelper.getTypeNameByType(bean.question_type))
        else
            mView.showQuestionType(TiKuOnLineHelper.getTypeNameByType(bean.type))
        //显示题干
        if (bean.title.isNotEmpty()) {
            if (bean.number.isNotEmpty()) {
                // The number and the title are joined by two spaces. If the title is empty,
                // showContent is not called at all.
                mView.showContent(bean.number + "  " + bean.title)
            } else
                mView.showContent(bean.title)
        }
        // A URL of "0" is treated the same as no video.
        if (bean.title_vod_url.isNullOrEmpty() || bean.title_vod_url == "0")
            mView.hideTopVideoLayout()
        else
            mView.showTopVideoLayout(bean.title_vod_img_url)
        //显示图片
        if (!bean.title_img.isNullOrEmpty() && NetworkUtils.isConnected()) {
            // With text present, the image is shown normally. An image-only stem gets the
            // big-picture URL and the true flag. Nothing is shown while offline.
            if (bean.title.checkNotEmpty())
                mView.showTitleImage(bean.title_img, false)
            else
                mView.showTitleImage(ImageShowUtils.getBigPic(bean.title_img), true)
        } else mView.hideTitleImage()
        //显示解析
        if ((bean.user_answer.isNullOrEmpty() && (!isSee && !isReview)) || isExam) {
            // isExam always hides the explanation. Outside an exam it stays hidden only while
            // there is no answer and neither the see-answer nor the review flag is set.
            mView.hideExplain()
        } else {
            mView.showExplain(bean)
        }
        // In test-answer mode, comments appear only after the question is answered. In a plain
        // exam they never appear.
        if ((!isExam && !isTestAnswerModel) || (isTestAnswerModel && bean.user_answer.checkNotEmpty())) {
            //显示评论数量
            mView.showCommentNum(bean.comment_count)
        } else {
            mView.hideComment()
        }
        //显示选项
        if (!bean.option.isNullOrEmpty()) {
            mView.showOption(bean.user_answer, bean.answer, bean.option!!)
        }
        //隐藏提交按钮
        if ((isQuickAnswerModel || isExam || isTestAnswerModel) && (bean.type == "1" || bean.type == "3"))
            // This only ever hides the button. A view reused for another question in a different
            // mode gets no matching show call from here.
            mView.hideSubmitBtn()
    }


    override fun seeAnswer() {

    }

    /**
     * 提交答案
     * @param isExam 是否正在考试
     * @param isReview 是否错题重做
     * @param isTestModel 是否正在模拟考
     */
    override fun submitAnswer(bean: OnlineQuestionBean, isExam: Boolean, isTestModel: Boolean, isReview: Boolean, keyId: String, sheet_type: String, appType: String, tabType: String) {
        try {
            if (bean.option.isNullOrEmpty()) {
                // With no options there is nothing to grade, so the method returns without
                // touching the bean.
                ToastUtils.showShort(BaseApplication.instance!!.application.resources.getString(R.string.answer_submit_tip))
                return
            }
            val userAnswer = DetailUtils.getAnswer(bean.option!!)
            if (StringUtils.isTrimEmpty(userAnswer)) {
                ToastUtils.showShort(BaseApplication.instance!!.application.resources.getString(R.string.answer_submit_tip))
                return
            }
            if (bean.type == "2") {
                // Type "2" needs at least two comma-separated picks. For example, "A" splits into
                // one part and is rejected, while "A,C" passes.
                if (userAnswer.split(",").size <= 1) {
                    ToastUtils.showShort(BaseApplication.instance!!.application.resources.getString(R.string.answer_submit_tip_2))
                    return
                }
            }
            bean.user_answer = userAnswer
            //判断对错
            bean.is_right = if (bean.answer == userAnswer) "1" else "0"
            // The local answer count is updated before branching, so every mode counts the
            // attempt.
            DetailUtils.addAnswerCountLocal(bean, bean.answer == userAnswer)
            //转换成缓存对象
            val bean1: OnlineUserAnswerCacheBean? = TransUtils.questionBeanToOnlineCacheBean(bean, keyId, sheet_type, appType, tabType)
            if (isExam) {
                //考试模式 添加到列表中
                if (bean1 != null) {
                    mView.addExamAnswer(bean1)
                }
                mView.checkNext()
            } else if(isTestModel){
                //模拟考试
                if(bean1!=null){
                    mView.addExamAnswer(bean1)
                }
                // The answer is cleared only after the cache object is built from the answered
                // bean, so the question renders as unanswered during the mock test.
                bean.user_answer = ""
                bean.is_right = ""
                mView.checkNext()
            } else {
                //非考试模式 更新数据库
                if (bean1 != null) {
                    mView.addExamAnswer(bean1)
                    // Only this branch persists the answer; insertOrReplace overwrites any earlier
                    // row for the same key. The reload comes before checkNext so the redrawn page
                    // shows the explanation.
                    SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.insertOrReplace(bean1)
                }
                mView.reload()
                mView.checkNext()
            }
        } catch (e: Exception) {
            // Any failure is printed and swallowed. The bean may already carry user_answer and
            // is_right at that point.
            e.printStackTrace()
        }

    }

    /**
     * 添加缓存
     */
    fun addExamCache(bean: OnlineQuestionBean, isExam: Boolean, isTestModel: Boolean, keyId: String, sheet_type: String, appType: String, tabType: String) {
        // This is a silent variant of submitAnswer. It shows no toasts, has no two-pick rule for
        // type "2", does not update counts and does not advance.
        try {
            if (bean.option.isNullOrEmpty()) {
                // An empty or missing selection removes any answer already recorded for this
                // question_id.
                mView.removeExamAnswer(bean.question_id)
                return
            }
            val userAnswer = DetailUtils.getAnswer(bean.option!!)
            if (StringUtils.isTrimEmpty(userAnswer)) {
                mView.removeExamAnswer(bean.question_id)
                return
            }
            bean.user_answer = userAnswer
            bean.is_right = if (bean.answer == userAnswer) "1" else "0"
            val bean1: OnlineUserAnswerCacheBean? = TransUtils.questionBeanToOnlineCacheBean(bean, keyId, sheet_type, appType, tabType)
            if (bean1 != null) {
                // When neither exam nor test mode is set, the bean is still graded, but nothing is
                // sent to the view.
                if (isExam) {
                    //考试模式 添加到列表中
                    mView.addExamAnswer(bean1)
                } else if (isTestModel) {
                    //模拟考试
                    mView.addExamAnswer(bean1)
                    bean.user_answer = ""
                    bean.is_right = ""
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun refresh() {

    }

    override fun submitAnswerOnResume(bean: OnlineQuestionBean, isTestAnswerModel: Boolean, keyId: String, sheet_type: String, appType: String, tabType: String) {
    }

}

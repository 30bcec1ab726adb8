/*
 * Presenter for fill-in-the-blank questions. It renders the stem with the blanks either masked or
 * filled in, toggles the fill-in, explanation and comment areas by mode, and grades the option the
 * user picked. showAnswerTitle builds the stem separately from refreshData, so the view calls
 * both. submitAnswer and submitAnswerOnResume both produce a cache object for the view's answer
 * list; only the non-exam submit path writes it to the database.
 */
package com.cyrolia.module_tiku_online.presenter

import android.text.TextUtils

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.help.SqLiteHelper
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.TransUtils
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.contract.TiKuDetailFillBlanksContract
import com.cyrolia.module_tiku_online.helper.DetailUtils

/**
 * 填空题逻辑
 */
class TiKuDetailFillBlanksPresenter : BasePresenter<TiKuDetailFillBlanksContract.View>(), TiKuDetailFillBlanksContract.Presenter {
    /**
     * 刷新页面
     */
    override fun refreshData(position: Int, bean: OnlineQuestionBean, isSee: Boolean, isExam: Boolean, isReview: Boolean, isQuickAnswerModel: Boolean, isTestAnswerModel: Boolean) {
        //刷新类型
        mView.showQuestionType(TiKuOnLineHelper.getTypeNameByType(bean.type))
        // A video URL of "0" counts as no video.
        if (bean.title_vod_url.isNullOrEmpty() || bean.title_vod_url == "0")
            mView.hideTopVideoLayout()
        else
            mView.showTopVideoLayout(bean.title_vod_img_url)
        // Comments are hidden during an exam, and in test-answer mode until the question has an
        // answer.
        if ((!isExam && !isTestAnswerModel) || (isTestAnswerModel && bean.user_answer.checkNotEmpty())) {
            //显示评论数量
            mView.showCommentNum(bean.comment_count)
        } else {
            mView.hideComment()
        }
        // The answer area and the explanation share one rule. Both stay hidden during an exam, or
        // while the question is unanswered and neither the see-answer nor the review flag is set.
        if ((bean.user_answer.isNullOrEmpty() && (!isSee && !isReview)) || isExam) {
            mView.hideFillInTypeLayout()
            mView.hideExplain()
        } else {
            mView.showFillInTypeLayout()
            //设置具体答案并显示解析
            mView.showExplain(bean)
        }
        //显示选项
        bean.option?.let {
            // Unlike the choice presenter, a non-null but empty option list is still passed to the
            // view.
            mView.showOption(bean.user_answer, bean.answer, it)
        }
        if ((isExam || (bean.user_answer.isNullOrEmpty() && isTestAnswerModel))) {
            // This only shows the ignore tip and never hides it again.
            mView.showIgnoreTipsLayout()
        }
    }

    override fun refresh() {
    }

    override fun seeAnswer() {
    }

    /**
     * 显示填空题题干
     * @param isShow 是否显示答案
     */
    override fun showAnswerTitle(bean: OnlineQuestionBean, isShow: Boolean, isSee: Boolean) {
        val utils = SpanUtils()
        // For example, the title "A %s B %s C" splits into ["A ", " B ", " C"], and blanks_answer
        // "x||yz" splits into ["x", "yz"]. Every segment except the last is followed by a blank.
        val sArray = bean.title.split("%s").toTypedArray()
        val answerArray = bean.blanks_answer.emptyWithDefault("").split(Regex("\\|\\|")).toTypedArray()
        if (bean.number.checkNullOrEmptyReturn0() != "0")
            utils.append(bean.number + " ")
        for (i in sArray.indices) {
            utils.append(sArray[i])
            // Answers are revealed when isShow or isSee is set, or when blanks_answer exists and
            // answer is "1" or "2". Otherwise the blank is masked.
            if (!isShow && !isSee && !(bean.blanks_answer != null && (bean.answer == "1" || bean.answer == "2"))) {
                // If a blank has no matching answer entry, it gets an empty string instead of an
                // index error.
                val ansItem: String = if (i < sArray.size - 1 && answerArray.size > i) answerArray[i] else ""
                var temp = ""
                if (ansItem.isNotEmpty()) {
                    (1..ansItem.length).forEach {
                        // One full-width space is added per answer character. For example, "yz"
                        // becomes two spaces, so the underline keeps the answer's length without
                        // showing it.
                        temp += "　"
                    }
                }
                utils.append(temp)
                        .setForegroundColor(SkinManager.get().getColor(R.color.black_000000))
                        .setBold()
                        .setUnderline()
            } else {
                // The last segment also gets an empty styled append, because the index check fails
                // for i = size - 1.
                utils.append(if (i < sArray.size - 1 && answerArray.size > i) answerArray[i] else "")
                        .setForegroundColor(SkinManager.get().getColor(R.color.black_000000))
                        .setBold()
                        .setUnderline()
            }
        }
        // Unlike the choice presenter, the title image is shown here without a network check.
        if (!TextUtils.isEmpty(bean.title_img)) {
            if (bean.title.checkNotEmpty())
                mView.showTitleImage(bean.title_img, false)
            else
                mView.showTitleImage(ImageShowUtils.getBigPic(bean.title_img), true)
        } else mView.hideTitleImage()
        //显示题干
        mView.showContent(utils.create())
    }

    /**
     * 提交答案
     * @param isExam 是否正在考试
     * @param isTestModel 是否正在模拟考
     * @param isReview 是否错题重做
     */
    override fun submitAnswer(bean: OnlineQuestionBean, isExam: Boolean, isTestModel: Boolean, isReview: Boolean, keyId: String, sheet_type: String, appType: String, tabType: String) {
        try {
            if (bean.option.isNullOrEmpty()) {
                ToastUtils.showShort(BaseApplication.instance!!.application.resources.getString(R.string.answer_submit_tip))
                return
            }
            val userAnswer = DetailUtils.getAnswer(bean.option!!)
            if (StringUtils.isTrimEmpty(userAnswer)) {
                ToastUtils.showShort(BaseApplication.instance!!.application.resources.getString(R.string.answer_submit_tip))
                return
            }
            // The answer is written onto the bean before the cache conversion, so the cache object
            // is built from the graded bean.
            bean.user_answer = userAnswer
            //判断对错
            bean.is_right = if (bean.answer != userAnswer) "0" else "1"
            //转换成缓存对象
            val bean1: OnlineUserAnswerCacheBean? = TransUtils.questionBeanToOnlineCacheBean(bean, keyId, sheet_type, appType, tabType)
            // isTestModel has no branch of its own here, so a mock test takes the database path
            // below.
            if (isExam) {
                //考试模式 添加到列表中
                if (bean1 != null) {
                    mView.addExamAnswer(bean1)
                    // checkNext sits inside the null check, so a failed conversion leaves the page
                    // where it is.
                    mView.checkNext()
                }
            } else {
                //非考试模式 更新数据库
                if (bean1 != null) {
                    mView.addExamAnswer(bean1)
                    SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.insertOrReplace(bean1)
                    mView.reload()
                    mView.checkNext()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun submitAnswerOnResume(bean: OnlineQuestionBean, isTestAnswerModel: Boolean, keyId: String, sheet_type: String, appType: String, tabType: String) {
        // This expects option to be non-null. The call runs outside any try block.
        for (item in bean.option!!) {
            item.isSelect = "2"
        }
        //选中第一个错误选项作为用户答案
        for (item in bean.option!!) {
            // The first option whose key differs from the correct answer is stored as a deliberate
            // wrong answer. For example, with keys 1 and 2 and answer "1", key 2 is picked. If
            // every key matches, user_answer stays unchanged.
            if (item.key == bean.answer) {
                continue
            }
            bean.user_answer = item.key
            bean.is_right = "0"
            item.isSelect = "1"
            break
        }
        // This is always counted as wrong, whatever the loop above found.
        DetailUtils.addAnswerCountLocal(bean, false)
        val bean1: OnlineUserAnswerCacheBean? = TransUtils.questionBeanToOnlineCacheBean(bean, keyId, sheet_type, appType, tabType)
        if (isTestAnswerModel) {
            // The clearing happens after the cache object is built, so in test-answer mode the
            // bean shows as unanswered afterwards.
            bean.user_answer = ""
            bean.is_right = ""
        }
        //添加到列表中
        if (bean1 != null) {
            mView.addExamAnswer(bean1)
        }
    }
}

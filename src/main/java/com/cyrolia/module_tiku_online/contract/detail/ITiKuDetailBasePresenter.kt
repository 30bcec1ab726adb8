package com.cyrolia.module_tiku_online.contract.detail

import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean

/**
 * 题库详情页
 */
interface ITiKuDetailBasePresenter<T>  : IPresenter<T>{
    fun refreshData(position: Int, bean: OnlineQuestionBean, isSee: Boolean, isExam: Boolean, isReview: Boolean, isQuickAnswerModel: Boolean, isTestAnswerModel: Boolean)    //初始化及刷新数据
    fun submitAnswer(bean: OnlineQuestionBean, isExam: Boolean, isTestModel: Boolean, isReview: Boolean, keyId: String, sheet_type: String, appType: String, tabType: String) //提交答案
    fun seeAnswer() //查看答案
    /**
     * As in submitAnswer, every argument is non-null, so callers must resolve missing ids and
     * types before calling.
     */
    fun submitAnswerOnResume(bean: OnlineQuestionBean, isTestAnswerModel: Boolean, keyId: String, sheet_type: String, appType: String, tabType: String) //异步提交答案
}

/*
 * An MVP contract for reviewing exam answers. The presenter loads review data by chapter, by
 * answer sheet or at random, and can reorder the results. The view receives the review, question
 * and material lists, a score summary and optional share info, and reports its sheet type back.
 */
package com.cyrolia.module_tiku_online.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.linetiku.RandomReviewBean
import com.cyrolia.lib_model.bean.online.ExamShareInfo
import com.cyrolia.lib_model.bean.tiku.MaterialsBean

interface ExamReviewContract {
    interface Presenter : IPresenter<View> {
        fun getYearReview(chapter_id: String, appId: String, appType: String, userId: String, tab_key_id: String, answer: String, chapter_level: String)
        fun getSheetReview(appId: String, appType: String, tabKeyId: String)
        fun getRandomReview(appId: String, appType: String)
        /**
         * This accepts nullable question and material lists, while View.showData takes non-null
         * lists.
         */
        fun showDataReverse(questionList: List<OnlineQuestionBean>?, material: List<MaterialsBean>?, isReverse: Boolean, appType: String)
    }

    interface View : IBaseView {
        fun hideTypeButton()
        fun showData(list: List<RandomReviewBean>, questionList: List<OnlineQuestionBean>, material: List<MaterialsBean>)
        fun setRandTabKeyId(tabKeyId: String)
        /**
         * The presenter reads this value back from the view rather than receiving it as an
         * argument.
         */
        fun getSheetType(): String
        fun showScore(totalScore: Double, userScore: Double, totalNum: Int, rightNum: Int)
        fun showExamShareInfo(info: ExamShareInfo?)
    }
}

/*
 * Declares an answer card contract: the presenter takes configuration through setBundle as a
 * nullable Bundle and offers question list loading, reshaping and review calls, while the view
 * returns its filter texts as strings and shows questions and materials.
 */
package com.cyrolia.module_tiku_online.contract

import android.os.Bundle
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.MaterialsBean
import com.cyrolia.lib_model.bean.tiku.QuestionGetOnWithBean

interface TiKuOnlineAnswerCardContract {
    interface Presenter : IPresenter<View> {
        fun refreshQuestion()
        fun setBundle(arguments: Bundle?)
        fun getQuestionList()
        fun getQuestionListLocal()
        fun reformQuestion(isAll: Boolean)
        fun updateData()
        /**
         * The id is nullable, so callers may pass null and an implementation must decide how to
         * treat it.
         */
        fun delQuestionInSource(id: String?)
        fun selectDataReview(position: Int)
    }

    interface View : IBaseView {
        /**
         * data is non-null but materialList is nullable, so a view must cope with questions
         * arriving without any materials.
         */
        fun showData(data: List<OnlineQuestionBean>, materialList: List<MaterialsBean>?)
        fun getWrongText(): String
        fun getCaseText(): String
        fun getTypeText(): String
        fun getYearText(): String
        fun getDifficultyText(): String
        fun getNumText(): String
        fun adapterNotifyDataSetChanged()
        fun showDeleteQuestionAnimator(itemCount: Int)
        fun showRandomTitle()
        fun showQuestionRecord(questionGetOnWithBean: QuestionGetOnWithBean)
        fun reloadData()
        fun showChildTitle(childTitle: String)
    }
}

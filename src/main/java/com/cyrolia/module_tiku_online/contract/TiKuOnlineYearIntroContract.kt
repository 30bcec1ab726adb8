/*
 * The presenter takes configuration as a nullable Bundle through setConfigData and offers record
 * and question list fetches; the view receives record info, question list data and two names for
 * the review display.
 */
package com.cyrolia.module_tiku_online.contract

import android.os.Bundle
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.RecordInfoBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean

interface TiKuOnlineYearIntroContract {
    interface Presenter : IPresenter<View> {
        fun getRecordInfo()
        fun setConfigData(arguments: Bundle?)
        fun getQuestionList()
    }

    interface View : IBaseView {
        fun onGetQuestionList(data:TiKuOnlineAnswerCardBean)
        fun showData(data: RecordInfoBean)
        fun showReview(topName: String, returnName: String)
    }
}

/*
 * Defines a random practice contract: the presenter takes year and chapter lists, a type, a count
 * and a source string, and reads selections back from a RandFlowLayout, while the view shows its
 * flow sections, lock state, person count and the resulting question list.
 */
package com.cyrolia.module_tiku_online.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineRandomBean
import com.cyrolia.lib_model.bean.online.OnLineChapterBean
import com.cyrolia.lib_model.widget.RandFlowLayout
import java.util.ArrayList

interface TiKuOnlineRandomContract {
    interface Presenter: IPresenter<View> {
        fun requestUnLock(tag:String)
        /**
         * All five arguments are non-null, and count is passed as a String rather than a number.
         */
        fun requestQuestionList(yearList: MutableList<String>, chapterList: MutableList<String>, type: String, count: String, saveSource: String)
        /**
         * All three ids are nullable, so an implementation must handle any of them being null.
         */
        fun requestAddPersonNumber(appId:String?, appType:String?, userId:String?)
        fun getSelectList(flowLayout: RandFlowLayout, isType: Boolean): ArrayList<String>
    }

    interface View: IBaseView {
        fun showModeFlow()
        fun showFromFlow()
        fun showTypeFlow()
        fun showNumberFlow()
        fun showReview()
        fun showDataSuccess(randomBean: TiKuOnlineRandomBean)
        fun showBtnLock(bean: OnLineChapterBean?)
        fun unlockBtnSuccess()
        fun showPersonNumber(number: String?)
        fun showYearFlow(isNeedLock: Boolean, isHaveChapter: Boolean, yearList: List<OnLineChapterBean>,isFromBook:Boolean)
        fun showChapterFlow(isNeedLock: Boolean, isHaveYear: Boolean, chapterList: List<OnLineChapterBean>,isFromBook:Boolean)
        /**
         * Takes both chapter and year lists.
         */
        fun showTopicScopeFlow(isNeedLock: Boolean, chapterList: List<OnLineChapterBean>, yearList: List<OnLineChapterBean>)
        /**
         * data is nullable, so the view must handle an absent answer card alongside the non-null
         * source string.
         */
        fun showQuestionList(data: TiKuOnlineAnswerCardBean?, source: String)
    }
}

/*
 * Declares the view and presenter for a chapter list. The presenter reads config from a Bundle,
 * loads chapters and requests unlocks; the view shows chapters, empty or failed states, a record
 * and a sift layout.
 */
package com.cyrolia.module_tiku_online.contract

import android.os.Bundle
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.app.UnlockBean
import com.cyrolia.lib_model.bean.online.OnLineChapterBean
import com.cyrolia.lib_model.bean.tiku.QuestionGetOnWithBean
import java.util.ArrayList

interface SubjectContract {
    interface View : IBaseView {
        fun showChapterList(chapterList: ArrayList<OnLineChapterBean>)
        fun setListEmptyView(style: Int)
        fun loadFailed()
        fun showQuestionRecord(record: QuestionGetOnWithBean)
        fun showSiftLayout(content: String)
        fun hideSiftLayout()
        fun unlockSuccess()
    }

    interface Presenter : IPresenter<View> {
        fun getChapterList()
        fun requestUnlock(type: String, item: UnlockBean)
        /**
         * The bundle may be null.
         */
        fun setConfigData(bundle: Bundle?)
    }
}

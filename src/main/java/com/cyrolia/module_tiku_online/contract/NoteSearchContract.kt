/*
 * Declares the view and presenter for searching NoteListBean notes. The view contract matches the
 * note list one, while the presenter adds search, keyword refresh and load-more calls.
 */
package com.cyrolia.module_tiku_online.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.NoteListBean
import java.util.ArrayList

interface NoteSearchContract {
    interface View : IBaseView {
        fun showNoteData(mList: ArrayList<NoteListBean>)
        fun finishLoadMoreWithNoData()
        fun loadMoreSuccess()
        fun refreshSuccess()
        fun refreshAdapter(position: Int)
    }

    interface Presenter : IPresenter<View> {
        fun searchData()
        /**
         * The keyword is passed only here; searchData and loadMoreData take no arguments.
         */
        fun refreshData(keyWord: String)
        fun loadMoreData()
        fun goToQuestionDetail(position: Int, tabType: String, item: NoteListBean)
        fun getQuestionDetail(type: String, questionId: String, position: Int, item: NoteListBean)
    }
}

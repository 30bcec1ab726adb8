/*
 * Declares the view and presenter for a paged NoteListBean list: the view receives data and
 * refresh or load-more outcomes, and the presenter loads more pages and opens question detail.
 */
package com.cyrolia.module_tiku_online.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.NoteListBean
import java.util.ArrayList

interface NoteListContract {
    interface View : IBaseView {
        fun showNoteData(mList: ArrayList<NoteListBean>)
        fun finishLoadMoreWithNoData()
        fun loadMoreSuccess()

        fun refreshSuccess()
        /**
         * Takes one list position, unlike showNoteData, which takes the whole list.
         */
        fun refreshAdapter(position: Int)
    }

    interface Presenter : IPresenter<View> {
        fun goToQuestionDetail(position: Int, tabType: String, item: NoteListBean)
        fun getQuestionDetail(type: String, questionId: String, position: Int, item: NoteListBean)
        fun loadMore()
    }
}

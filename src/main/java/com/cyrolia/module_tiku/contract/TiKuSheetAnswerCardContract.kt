/*
 * Declares an answer-card view with two refresh methods and a presenter that loads a sheet's
 * questions by chapter and clears answer records.
 */
package com.cyrolia.module_tiku.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.MaterialsBean

interface TiKuSheetAnswerCardContract {

    interface View : IBaseView {
      fun updateView()

      fun updateDataView(list: MutableList<OnlineQuestionBean>, materials: MutableList<MaterialsBean>)
    }

    interface Presenter : IPresenter<View> {

      fun updateData()

      fun getSheetQuestionList(sheet_id: String, chapter_parent_id: String, chapter_id: String)

      /**
       * The argument order is chapter_id then chapter_parent_id, reversed from
       * getSheetQuestionList; both are Strings, so a swap still compiles.
       */
      fun clearAnswerRecord(type: Int, chapter_id: String, chapter_parent_id: String, list: List<OnlineQuestionBean>, isAll: Boolean)
    }
}

/*
 * Declares a sheet-detail view that exposes its intent and renders the header, text fields, counts
 * and sheet info beans. It is paired with a presenter for clearing locks, clearing records,
 * counting users and navigation actions.
 */
package com.cyrolia.module_tiku.contract

import android.content.Intent
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.tiku.SheetInfoNewBean
import com.cyrolia.lib_model.bean.tiku.SheetQuestionBean

interface TiKuSheetDetailContract {

    interface View : IBaseView {

        val intent: Intent

        fun showHeaderImg(img: String)

        fun showHeaderBg(bg: String)

        fun showTitle(title: String)

        fun showCacheUserNum(cacheUserNum:String)

        fun showCommentCount(count:String)

        fun showDesc(desc:String)

        fun showDes(sheetMoreBean:SheetInfoNewBean)

        fun showExport(isShow: Boolean)

        fun showAuthor(author:String)

        fun unlockSheet()

        fun updateView()

        /**
         * Unlike showDes, this accepts a null SheetInfoNewBean, so implementations must handle the
         * missing case.
         */
        fun showDetailData(info:SheetInfoNewBean?)
    }

    interface Presenter : IPresenter<View> {
      fun clearLock(type: String)

      /**
       * sheetQuestionBean is nullable, so each implementation must define what a null argument
       * does.
       */
      fun clearAnswerRecord(sheetQuestionBean: SheetQuestionBean?)

      fun addSheetUserNum()

      fun goToCollect()

      fun goToWrong()

      fun goToNote()

      fun goToComment()

      fun goToDes()

      fun goToAllComment()
    }
}

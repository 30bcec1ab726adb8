/*
 * Declares the MVP contract for one sheet-detail tab. The presenter loads either a sheet's
 * question list or its chapter collection, and later opens a question or a chapter's answer card.
 * The view receives the loaded data through one of two display callbacks.
 */
package com.cyrolia.module_tiku.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.tiku.SheetChapter
import com.cyrolia.lib_model.bean.tiku.SheetInfoNewBean
import com.cyrolia.lib_model.bean.tiku.SheetQuestionBean

interface SheetDetailItemContract {

    /**
     * Each method takes app id/type and sheet id/type as separate strings, so callers must pass
     * the same values they loaded the list with.
     */
    interface Presenter : IPresenter<View> {

        /**
         * 获取试卷详细题目列表 合集列表
         */
        fun getSheetQuestionOrChapterData(sheetId: String, sheetType: String, is_level: String, from: Int, appId: String, appType: String)


        /**
         * 点击选择随机 章节练习的时候
         */
        fun goToAnswerCardThree(title: String, child_title: String, chapter_id: String, chapter_parent_id: String,
                                sheetId: String, sheetType: String, appId: String, appType: String, from: Int, tabKey: String, tabType: String)


        /**
         * 跳转到题目的详情里
         */
        fun goToQuestionDetail(position: Int, sheetQuestionBean: SheetQuestionBean?, sheetInfo: SheetInfoNewBean?,
                               appId: String, appType: String, sheetType: String, haveTestSee: Boolean, isHaveAnswerModel: Boolean)

    }

    /**
     * showSingleList receives a nullable bean, while showMultiList always receives a non-null
     * list.
     */
    interface View : IBaseView {
        /**
         * 加载题目
         */
        fun showSingleList(data: SheetQuestionBean?)

        /**
         * 加载合集
         */
        fun showMultiList(data: List<SheetChapter>)

    }
}

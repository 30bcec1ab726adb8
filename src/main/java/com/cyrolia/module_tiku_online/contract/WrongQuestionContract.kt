/*
 * Declares the two sides of the wrong-question screen: the presenter loads tabs and handles a
 * chosen tab, and the view receives tabs and ad items, either possibly null.
 */
package com.cyrolia.module_tiku_online.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean
import com.cyrolia.lib_model.bean.tiku.WrongCollNoteTabBean

interface WrongQuestionContract {
    interface Presenter: IPresenter<View> {
        fun getTabs()
        fun goToNext(item: WrongCollNoteTabBean)
    }

    interface View: IBaseView {
        fun showTabs(tabs: List<WrongCollNoteTabBean>?)
        fun showWrongAd(list: List<ItemAdBean>?)
    }
}

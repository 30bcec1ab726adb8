/*
 * Declares a view exposing its intent and three text getters, and a presenter whose single action,
 * addErrorCorrection, takes no arguments.
 */
package com.cyrolia.module_tiku.contract

import android.content.Intent
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter

interface TiKuErrorCorrectionContract {

    interface View : IBaseView {
        val intent : Intent
        fun getContentTitle() : String
        fun getContentOther() : String
        fun getContentExplain() : String
    }

    interface Presenter : IPresenter<View> {
        fun addErrorCorrection()
    }
}

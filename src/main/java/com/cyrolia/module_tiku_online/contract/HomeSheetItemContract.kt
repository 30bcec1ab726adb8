/*
 * A contract for a list of question sheets. The presenter takes nullable app id, app type and user
 * id values and refreshes on demand. The view supplies an optional Bundle and receives the sheet
 * list.
 */
package com.cyrolia.module_tiku_online.contract

import android.os.Bundle

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.tiku.TiKuQuestionSheetBean

interface HomeSheetItemContract {
    interface Presenter : IPresenter<View> {
        fun refreshData()
        fun setUserIdAppIdType(appId: String?, appType: String?, userId: String?)
    }

    interface View : IBaseView {
        fun refreshSuccess()
        fun showData(mList: List<TiKuQuestionSheetBean>)
        fun getIntent(): Bundle?
    }
}

/*
 * Declares empty view and presenter interfaces that add nothing to IBaseView and IPresenter.
 */
package com.cyrolia.module_tiku_online.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter

interface RandQuestionContract {
    interface View : IBaseView
    interface Presenter : IPresenter<View>
}

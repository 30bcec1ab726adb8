/*
 * Adds no members; the presenter is only typed on this View, which extends IBaseView.
 */
package com.cyrolia.module_tiku_online.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter

interface TiKuOnlineRandomAnswerCardContract {
    interface Presenter : IPresenter<View>

    interface View : IBaseView
}

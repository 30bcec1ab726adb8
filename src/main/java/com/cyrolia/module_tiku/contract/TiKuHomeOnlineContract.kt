/*
 * Defines an empty view and an empty presenter typed to that view.
 */
package com.cyrolia.module_tiku.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter

interface TiKuHomeOnlineContract {

    interface View : IBaseView {
    }

    interface Presenter : IPresenter<View> {
    }
}

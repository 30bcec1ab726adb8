/*
 * An MVP contract whose presenter and view add nothing beyond the shared base interfaces.
 */
package com.cyrolia.module_tiku_online.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter

interface BaseTiKuDetailContract {
    interface Presenter : IPresenter<View>

    interface View : IBaseView
}

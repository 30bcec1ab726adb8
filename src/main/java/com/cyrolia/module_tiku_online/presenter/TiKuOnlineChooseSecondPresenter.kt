/*
 * Presenter for the second choose step, with an empty refresh and no other logic.
 */
package com.cyrolia.module_tiku_online.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.module_tiku_online.contract.TiKuOnlineChooseSecondContract

class TiKuOnlineChooseSecondPresenter : BasePresenter<TiKuOnlineChooseSecondContract.View>(), TiKuOnlineChooseSecondContract.Presenter {
    override fun refresh() {
    }
}

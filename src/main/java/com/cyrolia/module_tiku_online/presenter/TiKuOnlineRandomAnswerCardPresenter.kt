/*
 * Presenter for the random answer card, with an empty refresh and no other behaviour.
 */
package com.cyrolia.module_tiku_online.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.module_tiku_online.contract.TiKuOnlineRandomAnswerCardContract

class TiKuOnlineRandomAnswerCardPresenter : BasePresenter<TiKuOnlineRandomAnswerCardContract.View>(), TiKuOnlineRandomAnswerCardContract.Presenter {



    override fun refresh() {
    }
}

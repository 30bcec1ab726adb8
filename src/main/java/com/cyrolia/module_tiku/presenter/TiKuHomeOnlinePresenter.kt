/*
 * Presenter for the question-practice home screen; refresh is empty, so it keeps no state and
 * makes no requests.
 */
package com.cyrolia.module_tiku.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.module_tiku.contract.TiKuHomeOnlineContract

/**
 * 刷题首页
 */
class TiKuHomeOnlinePresenter : BasePresenter<TiKuHomeOnlineContract.View>(), TiKuHomeOnlineContract.Presenter {


    override fun refresh() {

    }

}

/*
 * Binds AboutContract.View to a presenter that loads no data, so refresh does nothing.
 */
package com.cyrolia.module_my.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.module_my.contract.AboutContract

class AboutPresenter: BasePresenter<AboutContract.View>(), AboutContract.Presenter {
    override fun refresh() {
        //无数据来源
    }
}

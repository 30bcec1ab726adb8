package com.cyrolia.module_my.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.module_my.contract.MyOrderNewContract

/**
 * The order tabs page loads nothing itself; each MyOrderItemFragment tab has its own presenter.
 */
class MyOrderNewPresenter : BasePresenter<MyOrderNewContract.View>(), MyOrderNewContract.Presenter {
    override fun refresh() {
    }
}

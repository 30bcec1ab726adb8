/*
 * Presenter for EmptyContract that binds its view through BasePresenter; its refresh override has
 * an empty body.
 */
package com.cyrolia.lib_model.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.contract.EmptyContract

class EmptyPresenter : BasePresenter<EmptyContract.View>(), EmptyContract.Presenter {
    override fun refresh() {

    }
}

/*
 * Presenter for ServiceChatContract that adds nothing to BasePresenter except a refresh override
 * with an empty body.
 */
package com.cyrolia.lib_model.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.contract.ServiceChatContract

class ServiceChatPresenter : BasePresenter<ServiceChatContract.View>(), ServiceChatContract.Presenter {
    override fun refresh() {
    }
}

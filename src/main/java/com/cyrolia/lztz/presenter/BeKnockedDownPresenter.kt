/*
 * Presenter for BeKnockedDownContract whose refresh does nothing, so it issues no requests.
 */
package com.cyrolia.lztz.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lztz.contract.BeKnockedDownContract

class BeKnockedDownPresenter : BasePresenter<BeKnockedDownContract.View>(), BeKnockedDownContract.Presenter {
    override fun refresh() {}
}

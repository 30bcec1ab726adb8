/*
 * Presenter for ScanQrCodeContract; getJumpUrl and refresh both have empty bodies, so passing a
 * codeSign starts no request and no view call.
 */
package com.cyrolia.lib_model.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.contract.ScanQrCodeContract

class ScanQrCodePresenter : BasePresenter<ScanQrCodeContract.View>(), ScanQrCodeContract.Presenter{
    override fun getJumpUrl(codeSign: String) {
    }

    override fun refresh() {
    }
}

/*
 * The presenter resolves a scanned code's uuid into a jump URL. The view then gets a QrCodeBean
 * (possibly null), a failure call, or a tip for an unusable code.
 */
package com.cyrolia.lib_model.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.app.QrCodeBean

interface ScanQrCodeContract {

    interface View : IBaseView {
        fun showUnUseCode(tips: String)
        fun resultRqCode(codeBean: QrCodeBean?)
        fun resultRqCodeFail()
    }

    interface Presenter : IPresenter<View> {
        fun getJumpUrl(uuid: String)
    }
}

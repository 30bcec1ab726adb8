/*
 * Pairs a View that takes a jump URL and tab entries with a Presenter that handles push tags and
 * opened push messages.
 */
package com.cyrolia.lztz.contract

import com.flyco.tablayout.listener.CustomTabEntity
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter

interface HomePageContract {
    interface View : IBaseView {
        fun pushJumpNavigate(andUrl: String)
        fun setTabData(tabData: ArrayList<CustomTabEntity>)
    }

    interface Presenter : IPresenter<View> {
        fun serviceJPushTag()
        /**
         * pushJson is nullable, so implementations must handle a missing payload.
         */
        fun handleOpenJPushMessage(pushJson: String?)
    }
}

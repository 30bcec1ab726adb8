/*
 * Pairs a view and presenter interface with no members beyond their base interfaces.
 */
package com.cyrolia.lib_model.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter

interface ServiceChatContract {

    interface View : IBaseView {

    }

    interface Presenter : IPresenter<View> {

    }
}

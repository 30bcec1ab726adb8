/*
 * Pairs a view and presenter interface that add nothing beyond their base interfaces.
 */
package com.cyrolia.lib_model.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter

interface EmptyContract {

    interface View : IBaseView {

    }

    interface Presenter : IPresenter<View> {

    }
}

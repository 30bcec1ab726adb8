/*
 * Declares a view and presenter pair that add no members to their base interfaces.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.base.interfaces.IView

interface FunctionIntroductionContract {

    interface View : IView {

    }

    interface Presenter : IPresenter<View> {

    }
}

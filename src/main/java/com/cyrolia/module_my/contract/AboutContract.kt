/*
 * Groups a view and presenter pair that add nothing to their base interfaces.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.base.interfaces.IView

/**
 * Description  #关于
 */
class AboutContract {

    interface View : IView

    interface Presenter : IPresenter<View>

}

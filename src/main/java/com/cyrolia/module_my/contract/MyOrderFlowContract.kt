/*
 * Declares a View that receives an order-flow history list and a Presenter typed on it that adds
 * nothing.
 */
package com.cyrolia.module_my.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.personal.MyOrderFlowBean
import java.util.ArrayList

interface MyOrderFlowContract {

    interface View : IBaseView {

        /**
         * The parameter is a java.util.ArrayList, not List, so callers must pass that concrete
         * type.
         */
        fun showOrderHistoryList(list: ArrayList<MyOrderFlowBean>)
    }

    interface Presenter : IPresenter<View> {
    }
}

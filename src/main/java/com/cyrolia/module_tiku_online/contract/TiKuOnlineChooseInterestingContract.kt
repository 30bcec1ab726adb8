/*
 * The presenter only receives a nullable Bundle through setBundle; the view shows a mutable list
 * of group beans, a save result with an optional description, and a title with a size.
 */
package com.cyrolia.module_tiku_online.contract

import android.os.Bundle
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean

interface TiKuOnlineChooseInterestingContract {
    interface Presenter : IPresenter<View> {
        fun setBundle(arguments: Bundle?)
    }

    interface View : IBaseView {
        fun showData(groupBeans: MutableList<TiKuOnLineGroupBean>)
        fun saveMechanismSuccess(description: String?)
        fun showTitle(title: String?,size: Int)
    }
}

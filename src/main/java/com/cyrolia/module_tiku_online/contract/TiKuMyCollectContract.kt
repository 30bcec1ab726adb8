/*
 * Pairs a view that takes flyco CustomTabEntity items and a data refresh signal with a presenter
 * offering getTab and updateData.
 */
package com.cyrolia.module_tiku_online.contract

import com.flyco.tablayout.listener.CustomTabEntity
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import java.util.ArrayList

interface TiKuMyCollectContract {
    interface View: IBaseView {
        fun setTabData(mTabEntities: ArrayList<CustomTabEntity>)
        fun updateDataView()
    }

    interface Presenter: IPresenter<View> {
        fun getTab()
        fun updateData()
    }
}

/*
 * A contract for choosing a question bank. The view shows the available groups, and the presenter
 * saves the chosen group as a tab.
 */
package com.cyrolia.module_tiku_online.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean

interface ItemBankSelectionContract {
    interface Presenter : IPresenter<View> {
        fun saveTiKuTab(changeGroupBean: TiKuOnLineGroupBean)
    }

    interface View : IBaseView{
        fun showGroupData(list: List<TiKuOnLineGroupBean>)
    }
}

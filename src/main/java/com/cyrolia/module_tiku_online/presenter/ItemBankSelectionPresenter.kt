/*
 * Handles the item-bank picker: refresh only shows a loading dialog, and saveTiKuTab switches to
 * the chosen group's bank.
 */
package com.cyrolia.module_tiku_online.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.module_tiku_online.contract.ItemBankSelectionContract

class ItemBankSelectionPresenter : BasePresenter<ItemBankSelectionContract.View>(),
    ItemBankSelectionContract.Presenter {
    override fun refresh() {
        mView.showWaitDialog("加载中")
    }

    override fun saveTiKuTab(changeGroupBean: TiKuOnLineGroupBean) {
        val tabInfo = TiKuOnLineHelper.getTiKuTabInfo(changeGroupBean.app_type)

        // The switch happens only when tab info exists for that app_type, and the activity closes
        // only in the switch callback. Otherwise nothing happens.
        if (tabInfo != null) {
            TiKuOnLineHelper.changeTiKuByAppType(changeGroupBean.app_type) {
                mView.finishActivity()
            }
        }
    }
}

/*
 * Pairs a home tab view with a presenter: getClassifyInfo takes a type string, getAdList and
 * getIconMenu take an app id and app type, and the view gets tab, banner, menu, ad and failure
 * callbacks.
 */
package com.cyrolia.module_tiku_online.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.BannerAdBean
import com.cyrolia.lib_model.bean.linetiku.HomeTabResult
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean

interface TiKuHomeItemOnlineContract {
    interface View: IBaseView {
        /**
         * HomeTabResult is nullable here, so a view must handle a null result.
         */
        fun showHomeTabList(it:HomeTabResult?)
        fun hideBannerLayout()
        fun loadDataFailed()
        fun showBannerLayout(bannerBean: BannerAdBean)
        fun showRightAd(it: List<ItemAdBean>)
        fun showHomeMenu(menuBean: List<ItemAdBean>)
        fun showSearchAd(it: List<ItemAdBean>)
        fun showPopAd(it: ItemAdBean)
        fun passPopAd()
    }

    interface Presenter: IPresenter<View> {
        fun getClassifyInfo(typestr: String)
        fun getAdList(app_id: String, app_type: String)
        fun getIconMenu(app_id: String, app_type: String)
    }
}

/*
 * An MVP contract for keyword question search. The presenter has separate calls for the first
 * search, pull-to-refresh and load-more, and the view has a matching success callback for refresh
 * and load-more. It can also fetch one question by id and tab key, and the view receives a search
 * ad list that may be null.
 */
package com.cyrolia.module_tiku_online.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean

interface HomeSearchContract {
    interface Presenter : IPresenter<View> {
        fun searchData(appId: String, appType: String, keyWord: String)

        fun refreshData(appId: String, appType: String, keyWord: String)

        fun loadMoreData(appId: String, appType: String, keyWord: String)
        fun getQuestionById(appId: String, appType: String, questionId: String, tabKeyId: String)
    }

    interface View : IBaseView {
        fun showSearchResult(mList: ArrayList<OnlineQuestionBean>)

        fun refreshSuccess()

        fun loadMoreSuccess()
        fun showSearchAd(list: List<ItemAdBean>?)
    }
}

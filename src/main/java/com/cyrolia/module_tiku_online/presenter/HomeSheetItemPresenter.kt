/*
 * Loads the sheet list for one app id and type and passes it to the view. setUserIdAppIdType
 * stores the ids after running them through detailAppId and detailAppType, and refreshData reads
 * whatever was last stored, so that setter has to run first.
 */
package com.cyrolia.module_tiku_online.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_tiku_online.contract.HomeSheetItemContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeSheetItemPresenter : BasePresenter<HomeSheetItemContract.View>(),
    HomeSheetItemContract.Presenter {

    private var appID: String = ""
    private var appType: String = ""
    fun getAppID() = appID
    fun getAppType() = appType
    private var userID: String = ""

    override fun setUserIdAppIdType(appId: String?, appType: String?, userId: String?) {
        this.appID = detailAppId(appId)
        this.appType = detailAppType(appType)
        // A null user id is stored as an empty string.
        this.userID = userId ?: ""
    }

    override fun refresh() {

    }

    override fun refreshData() {
        val disposable =
            AllModelSingleton.getLeModel().getSheetList(appID, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null) {
                        mView.showData(it)
                    }
                    // The refresh state ends on success, on a null result and on error, so the
                    // view never stays in its refreshing state.
                    mView.refreshSuccess()
                }, {
                    mView.refreshSuccess()
                })
        addDispose(disposable)
    }

}

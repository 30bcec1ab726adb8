/*
 * Loads the shop category list for the app types string passed in the bundle and hands the result
 * to the view.
 */
package com.cyrolia.module_find.presenter

import android.os.Bundle
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_find.contract.ShopTypeListContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ShopTypeListPresenter: BasePresenter<ShopTypeListContract.View>(), ShopTypeListContract.Presenter {

    var appTypeList: String ? = ""
    override fun initData(bundle: Bundle?) {
        // A null bundle or a missing key sets this to null, replacing the "" default, and null is
        // then passed to getShopCateList.
        appTypeList = bundle?.getString("app_types")
    }
    override fun refresh() {

    }

    override fun getData() {
        val disposable = AllModelSingleton.getLeShopModel().getShopCateList(appTypeList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.showData(it)
                }, {
                    // On error the view only gets refreshSuccess and receives no data.
                    mView.refreshSuccess()
                })
        addDispose(disposable)
    }
}

/*
 * Loads ranking data for one sheet. initData reads the sheet id, app id and app type from the
 * bundle, and getUserRank and getAllRank pass them to the model and deliver results to the view on
 * the main thread. Errors from either request are shown as a toast.
 */
package com.cyrolia.module_find.presenter

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_find.contract.RankContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RankPresenter : BasePresenter<RankContract.View>(), RankContract.Presenter {

    /**
     * Stays "0" when initData has not run or the bundle has no sheet_id.
     */
    private var sheetId = "0"

    private var appId = ""
    private var appType = ""

    override fun initData(bundle: Bundle?) {
        sheetId = bundle?.getString("sheet_id") ?: "0"
        // Raw bundle values go through detailAppId and detailAppType before they are stored.
        appId = detailAppId(bundle?.getString("app_id"))
        appType = detailAppType(bundle?.getString("app_type"))
    }

    override fun getUserRank() {
        addDispose(AllModelSingleton.leModel.getUserRank(sheetId,appId,appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView?.setUserRank(it)
            },{
                // On failure the view receives nothing; only the toast is shown.
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun getAllRank() {
        mView?.showWaitDialog("加载中")
        addDispose(AllModelSingleton.leModel.getRank(sheetId,appId,appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only the a1 field of the response reaches the view.
                mView?.setRankData(it.a1)
            },{
                // On error the wait dialog opened above is hidden before the message is shown.
                mView?.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun refresh() {
    }
}

/*
 * Handles convert codes. getConvertRecord loads the record list into the view. checkConvertCode
 * submits a code, posts the string "pay_sucess" on the default EventBus, passes the result to the
 * view and then reloads the records. refresh just triggers the record load.
 */
package com.cyrolia.module_my.presenter

import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_my.contract.ConvertCenterContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class ConvertCenterPresenter: BasePresenter<ConvertCenterContract.View>(), ConvertCenterContract.Presenter {
    override fun refresh() {
        getConvertRecord()
    }

    override fun getConvertRecord() {
        addDispose(AllModelSingleton.getLeShopModel().getConvertData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.showConvertRecord(it!!)
            }, {
                // A failed load still calls the view, with an empty list, so the view always
                // receives a list.
                mView.showConvertRecord(arrayListOf())
            })
        )
    }

    override fun checkConvertCode(code: String) {
        mView.showWaitDialog("")
        addDispose(AllModelSingleton.getLeShopModel().commitConvertCode(code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                EventBus.getDefault().post("pay_sucess")
                mView.convertSuccess(it!!)
                // After each successful submission the records are fetched again, so the view gets
                // the updated list.
                getConvertRecord()
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        )
    }
}

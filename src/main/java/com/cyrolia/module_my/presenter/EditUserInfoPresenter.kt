package com.cyrolia.module_my.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_my.contract.EditUserInfoContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EditUserInfoPresenter : BasePresenter<EditUserInfoContract.View>(),EditUserInfoContract.Presenter{

    override fun refresh() {

    }

    override fun editUserInfo(work_unit_hospital: String, test_time: String) {
        // Requests run on the IO scheduler and results arrive on the main thread; both callbacks
        // are empty, so the view never hears about success or an error.
        val disposable = AllModelSingleton.getLeAppModel().editUserInfo(work_unit_hospital,test_time).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }) {
                }
        addDispose(disposable)
    }
}

package com.cyrolia.module_my.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_my.contract.EditUserInfoContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EditUserInfoPresenter : BasePresenter<EditUserInfoContract.View>(),EditUserInfoContract.Presenter{

    override fun refresh() {

    }

    override fun editUserInfo(work_unit_hospital: String, test_time: String) {
        // Requests run on the IO scheduler and results arrive on the main thread; success is
        // silent, as the screen already shows the new value, and an error is shown.
        val disposable = AllModelSingleton.getLeAppModel().editUserInfo(work_unit_hospital,test_time).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }) {
                    mView.showError(WebManager.setThrowable(it))
                }
        addDispose(disposable)
    }
}

package com.cyrolia.module_my.presenter

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_my.contract.MyHomePageContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyHomePagePresenter : BasePresenter<MyHomePageContract.View>(), MyHomePageContract.Presenter {

    // Last known unread state, handed to the message page so it can mark its tabs.
    private var systemHasUnRead = false
    private var personalHasUnRead = false

    override fun refresh() {
    }

    fun getSystemHasUnRead(): Boolean = systemHasUnRead

    fun getPersonalHasUnRead(): Boolean = personalHasUnRead

    override fun getUnReadMessage() {
        // Logged out: no badge, and no request (the call needs a user).
        if (!UserUtils.isOnlyLogin()) {
            systemHasUnRead = false
            personalHasUnRead = false
            mView.showMessageState(false)
            return
        }
        val disposable = AllModelSingleton.getLeAppModel().getUnReadMessage()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                systemHasUnRead = (it.system_num?.toIntOrNull() ?: 0) > 0
                personalHasUnRead = (it.personal_num?.toIntOrNull() ?: 0) > 0
                mView.showMessageState((it.num?.toIntOrNull() ?: 0) > 0 || systemHasUnRead || personalHasUnRead)
            }, {
                // A failed check leaves the badge as it was.
                LogUtils.e(it)
            })
        addDispose(disposable)
    }

    override fun getUpdateVersion() {
        val disposable = AllModelSingleton.getLeAppModel().getUpdateVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only a higher server version code counts as an update; isupdate "1" forces it.
                val serverCode = it.version.toIntOrNull() ?: 0
                if (serverCode > AppUtils.getAppVersionCode()) {
                    mView.showUpdateApp(it, "1" != it.isupdate)
                } else {
                    mView.showUpdateApp(null, true)
                }
            }, {
                LogUtils.e(it)
            })
        addDispose(disposable)
    }
}

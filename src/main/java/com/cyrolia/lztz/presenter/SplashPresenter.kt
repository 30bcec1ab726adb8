/*
 * Fetches the app start data on the io scheduler. On the main thread, it stores the bean in the
 * default MMKV instance under "app_start_data". The error handler is empty, so a failure stores
 * nothing and shows nothing.
 */
package com.cyrolia.lztz.presenter

import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.app.AppStartDataBean
import com.cyrolia.lib_model.extensions.set
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lztz.contract.SplashContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SplashPresenter : BasePresenter<SplashContract.View>(), SplashContract.Presenter {


    override fun refresh() {
        AllModelSingleton.getLeAppModel().getStartData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean: AppStartDataBean? ->
                val mmkv = MMKV.defaultMMKV()
                mmkv.set("app_start_data", bean)
            }) { e: Throwable? -> }
    }
}

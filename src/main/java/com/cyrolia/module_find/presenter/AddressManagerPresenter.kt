/*
 * Drives an address-management screen by turning view requests into LeShopModel calls. Each public
 * method shows a wait dialog, runs one request on the RxJava IO scheduler and switches to the
 * Android main thread before calling the view back. Error handlers hide the dialog and show a
 * short toast with the text WebManager.setThrowable builds from the exception. Every subscription
 * is handed to addDispose. Setting a default address chains into a fresh address-list load.
 */
package com.cyrolia.module_find.presenter

import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.find.AddressData
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_find.contract.AddressManagerContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddressManagerPresenter : BasePresenter<AddressManagerContract.View>(), AddressManagerContract.Presenter {


    /**
     * Intentionally does nothing; loading happens only through the explicit request methods below.
     */
    override fun refresh() {

    }

    override fun getUserAddressList() {
        // The dialog is shown before subscribing, so it is visible for the whole network round
        // trip.
        mView.showWaitDialog("加载中")
        val disposable = AllModelSingleton.getLeShopModel().getUserAddressList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list: MutableList<AddressData>? ->
                    mView.hideDialog()
                    // The list may be null and is passed to the view unchanged.
                    mView.setAddressList(list)

                }, { e: Throwable ->
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(e))
                })
        // Registering the subscription with the base presenter ties its lifetime to the
        // presenter's own disposal.
        addDispose(disposable)
    }

    override fun getCityData() {
        mView.showWaitDialog("加载中")
        val disposable = AllModelSingleton.getLeShopModel().getCityData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    // The non-null assertion means a null city payload throws inside onNext
                    // instead of reaching the view.
                    mView.setCitiesData(it!!)
                }, { e: Throwable ->
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(e))
                })
        addDispose(disposable)
    }

    override fun addOrEditUserAddress(addr_name: String, addr_mobile: String, addr_province: String, province_id: String,
                                      addr_city: String, city_id: String, addr_region: String, region_id: String,
                                      addr_detail: String, addr_code: String, default: String, addr_id: String) {

        mView.showWaitDialog("加载中")
        // All twelve fields go to the model in the same order; the same call serves both adding
        // and editing, with addr_id passed through.
        val disposable = AllModelSingleton.getLeShopModel().addOrEditUserAddress(addr_name, addr_mobile, addr_province, province_id,
                addr_city, city_id, addr_region, region_id, addr_detail, addr_code, default, addr_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    mView.addAddressSuccess(it)
                }, { e: Throwable ->
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(e))
                })
        addDispose(disposable)
    }

    override fun deleteAddress(addressInfo: AddressData?) {
        mView.showWaitDialog("加载中")
        // A null addressInfo sends a null id to the model, and the same null object is later
        // passed to deleteAddressSuccess.
        val disposable = AllModelSingleton.getLeShopModel().deleteAddress(addressInfo?.addr_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.deleteAddressSuccess(addressInfo)
                },
                        { e: Throwable ->
                            mView.hideDialog()
                            ToastUtils.showShort(WebManager.setThrowable(e))
                        })
        addDispose(disposable)
    }

    override fun setDefaultAddress(addr_id: String) {
        mView.showWaitDialog("加载中")
        val disposable = AllModelSingleton.getLeShopModel().setDefaultAddress(addr_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    // After the default changes, the whole list is reloaded, which shows the wait
                    // dialog again for the second request.
                    getUserAddressList()
                }, { e: Throwable ->
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(e))
                })
        addDispose(disposable)
    }

}

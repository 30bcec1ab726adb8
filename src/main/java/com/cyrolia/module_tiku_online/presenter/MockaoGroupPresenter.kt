/*
 * Builds a grouped list of exam sheets for one category. initData reads the category and app ids
 * from the Bundle, and refresh fetches the groups, keeps them in sourceList and flattens them into
 * header and sheet rows. getSelectData filters sourceList locally by unlock state without a
 * network call. unlock clears a sheet's lock and then calls refresh again to rebuild everything.
 */
package com.cyrolia.module_tiku_online.presenter

import android.os.Bundle

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.online.CateInfo
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_tiku_online.bean.MockaoGroupBean
import com.cyrolia.module_tiku_online.contract.MockaoGroupContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MockaoGroupPresenter : BasePresenter<MockaoGroupContract.View>(),
    MockaoGroupContract.Presenter {

    var category_id = ""
    var appId = ""
    var appType = ""
    /**
     * Holds the last fetched category groups, and getSelectData reads it. It stays empty until
     * refresh succeeds.
     */
    var sourceList: List<CateInfo> = arrayListOf()

    override fun initData(bundle: Bundle?) {
        // With a null bundle, the fields keep their previous values.
        bundle?.let {
            this.category_id = it.getString("category_id", "")
            this.appId = detailAppId(it.getString("app_id"))
            this.appType = detailAppType(it.getString("app_type"))
        }
    }

    override fun refresh() {
        // With no category id, no request is sent and the view is not updated.
        if (checkNotEmpty(category_id)) {
            val disposable =
                AllModelSingleton.getLeModel().getSheetGroup(category_id, appId, appType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    mView.showSheetInfo(it.category_info)
                    val dataList: MutableList<MockaoGroupBean> = arrayListOf()
                    val topList = mutableListOf<String?>()
                    sourceList = it.cate_info
                    var index = 0
                    // Each group adds one header row followed by one row per sheet. Groups holding
                    // 2 and 3 sheets give header, 2 rows, header, 3 rows, for 7 rows in total.
                    it.cate_info.forEach { info ->
                        dataList.add(MockaoGroupBean(true, info.cate_title))
                        info.sheet_list.forEach { sheet ->
                            if (index < 3) {
                                index++
                                topList.add(sheet.img_url)
                            }
                            val mockaoGroupBean = MockaoGroupBean(false, "")
                            mockaoGroupBean.t = sheet
                            dataList.add(mockaoGroupBean)
                        }
                    }


                    val list = dataList.filter { !it.isHeader }
                    // If no group has any sheet, the view gets an empty list instead of headers
                    // alone.
                    if (list.isEmpty()) {
                        dataList.clear()
                    }

                    mView.mockaoList(dataList)
                    mView.resetSelect()
                }, {
                    it.printStackTrace()
                })
            addDispose(disposable)
        }
    }

    /**
     * typeIndex 0 keeps every sheet, 1 keeps sheets whose is_unlock is "1", and any other value
     * keeps those whose is_unlock is "0".
     */
    override fun getSelectData(typeIndex: Int) {
        if (sourceList.isEmpty()) {
            return
        }

        val dataList: MutableList<MockaoGroupBean> = arrayListOf()

        sourceList.forEach { cateInfo ->

            val mockaoGroupBean = MockaoGroupBean(true, cateInfo.cate_title)
            // A group's header is added whenever it has sheets, even if the filter below drops
            // them all.
            if (cateInfo.sheet_list.isNotEmpty()) {
                dataList.add(mockaoGroupBean)
            }

            cateInfo.sheet_list.forEach { sheet ->
                sheet.appId = appId
                sheet.appType = appType
                if (typeIndex == 1 && "1" != sheet.is_unlock) {
                    return@forEach
                }

                if (typeIndex != 0 && typeIndex != 1 && "0" != sheet.is_unlock) {
                    return@forEach
                }
                val mockaoGroupBean1 = MockaoGroupBean(false, "")
                mockaoGroupBean1.t = sheet
                dataList.add(mockaoGroupBean1)
            }
        }

        val list = dataList.filter { !it.isHeader }
        if (list.isEmpty()) {
            dataList.clear()
        }

        mView.mockaoList(dataList)
    }

    /**
     * 解锁试卷后刷新列表
     */
    override fun unlock(sheet_id: String, type: String) {
        val disposable =
            AllModelSingleton.getLeAppModel().clearLock(sheet_id, "2", type, appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // On success the whole list is reloaded, and sourceList is replaced. Errors
                    // are only printed.
                    refresh()
                }, {
                    it.printStackTrace()
                })
        addDispose(disposable)
    }


}

package com.cyrolia.module_tiku.presenter

import android.os.Bundle
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.tiku.TiKuQuestionSheetMoreBean
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.getList
import com.cyrolia.lib_model.help.MmkvKey
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_tiku.contract.TiKuSheetMoreContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 更多试卷: the papers of one sheet category (cate_id) of the sheet tab.
 */
class TiKuSheetMorePresenter : BasePresenter<TiKuSheetMoreContract.View>(), TiKuSheetMoreContract.Presenter {

    private var cateId = ""
    private var appId = ""
    private var appType = ""

    override fun initData(bundle: Bundle?) {
        cateId = bundle?.getString("cate_id") ?: ""
        appId = detailAppId(bundle?.getString("app_id"))
        appType = detailAppType(bundle?.getString("app_type"))
    }

    override fun refresh() {
    }

    /**
     * The list the sheet tab left in MMKV shows at once; the server's copy of the same category
     * then replaces it (so a purchase made meanwhile shows up on reload).
     */
    override fun updateData() {
        MMKV.defaultMMKV().getList<TiKuQuestionSheetMoreBean>(MmkvKey.SHEET_LIST_MORE)?.let {
            mView.updateDataView(it)
        }
        addDispose(
            AllModelSingleton.getLeModel().getSheetList(appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    val category = list.firstOrNull { it.cate_id == cateId }
                    mView.updateDataView(category?.sheet_list ?: ArrayList())
                }, {
                    mView.updateDataViewError()
                })
        )
    }
}

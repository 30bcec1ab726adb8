/*
 * Loads a chapter's answer record and question list and hands the results to the view through the
 * contract. setConfigData must run first: it copies the chapter, tab and app keys from the
 * arguments bundle into fields, reads the user id and at once starts the record request.
 * getQuestionList later reuses the same fields to fetch the answer card and question materials
 * together and passes their combination to the view. Each subscription goes to addDispose, and
 * results and errors arrive on the main thread.
 */
package com.cyrolia.module_tiku_online.presenter

import android.os.Bundle

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_tiku_online.contract.TiKuOnlineYearIntroContract

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TiKuOnlineYearIntroPresenter : BasePresenter<TiKuOnlineYearIntroContract.View>(),
    TiKuOnlineYearIntroContract.Presenter {


    private var user_id: String? = null
    private var app_id = ""
    private var app_type = ""

    private var chapter_id: String = ""
    private var chapter_parent_id: String? = null
    private var tab_type: String? = null
    private var chapter_level: String? = null
    private var tab_key_id: String? = null

    /**
     * These accessors return the keys captured by setConfigData and return the initial null or
     * empty values until it has run.
     */
    fun getUser_id() = user_id
    fun getApp_id() = app_id
    fun getApp_type() = app_type
    fun getChapter_id() = chapter_id
    fun getChapter_parent_id() = chapter_parent_id
    fun getTab_type() = tab_type
    fun getChapter_level() = chapter_level
    fun getTab_key_id() = tab_key_id

    override fun setConfigData(arguments: Bundle?) {
        // With a bundle, missing keys read as "" because of the default; with a null bundle, only
        // chapter_id is coerced to "" and the other nullable keys stay null.
        chapter_id = arguments?.getString("chapter_id", "") ?: ""
        chapter_parent_id = arguments?.getString("chapter_parent_id", "")
        tab_type = arguments?.getString("tab_type", "")
        chapter_level = arguments?.getString("chapter_level", "")
        app_type = detailAppType(arguments?.getString("app_type"))
        app_id = detailAppId(
            arguments?.getString(
                "app_id"
            )
        )
        tab_key_id = arguments?.getString("tab_key_id")

        user_id = UserUtils.getBigUserID()
        // This runs last because the request reads every field set above, so each configuration
        // triggers one record fetch.
        getRecordInfo()
    }

    override fun refresh() {

    }

    override fun getRecordInfo() {
        val disposable = AllModelSingleton.leModel.getRecordInfo(
            chapter_id, "", tab_key_id, "2", app_id,
            app_type
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // showReview runs only when lastscore is non-empty, while showData below runs in
                // either case.
                if (!StringUtils.isEmpty(
                        it.lastscore
                    )
                ) {
                    mView.showReview(
                        it.lastscore,
                        it.answer
                    )
                }
                mView.showData(it)
            }) {
                ToastUtils.showShort(WebManager.setThrowable(it))
            }
        // The subscription is registered with the base presenter rather than kept here.
        addDispose(disposable)
    }

    /**
     * A null tab_key_id becomes "" only for the answer card request, while the materials request
     * receives it unchanged.
     */
    override fun getQuestionList() {
        mView.showWaitDialog("加载中")
        //问题列表
        var onlineAnswerCardData = AllModelSingleton
            .leModel.getHomeAnswerCardData(
                chapter_id, tab_key_id
                ?: "", app_id, app_type
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        //问题内容
        var questionMaterials = AllModelSingleton.leModel.getQuestionMaterials(
            null,
            tab_key_id, chapter_id, chapter_parent_id, app_id, app_type
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // zip emits once both sources have emitted and pairs their first items, and a failure in
        // either goes to the error branch, so the view gets both parts or neither, wrapped with a
        // null first field.
        var disposable = Observable.zip(
            onlineAnswerCardData, questionMaterials,
            { t1, t2 ->
                return@zip TiKuOnlineAnswerCardBean(
                    null,
                    t1,
                    t2
                )
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The dialog is hidden on both paths, so the wait dialog opened above closes
                // whether loading succeeds or fails.
                mView.hideDialog()
                mView.onGetQuestionList(it)
            }) {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }
        addDispose(disposable)
    }
}

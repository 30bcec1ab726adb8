/*
 * Drives paged keyword search and the opening of a single search hit. searchData fetches one page
 * of PAGE_SIZE rows off the main thread, appends it to mList and hands the whole accumulated list
 * to the view. refreshData resets to page 1 and loadMoreData advances the page, so each fetch
 * shares currentPage, noMoreData and mList. getQuestionById loads one question, stores it in
 * QuestionConstants and routes to the detail screen.
 */
package com.cyrolia.module_tiku_online.presenter

import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.QuestionConstants
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.module_tiku_online.contract.HomeSearchContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeSearchPresenter : BasePresenter<HomeSearchContract.View>(),
    HomeSearchContract.Presenter {

    /**
     * Page being requested. It starts at 1, and refreshData puts it back to 1.
     */
    private var currentPage = 1
    private var PAGE_SIZE = 20
    /**
     * Starts true, so a load-more before any search succeeds only ends the loading state.
     */
    private var noMoreData = true
    private var mList: ArrayList<OnlineQuestionBean> = arrayListOf()

    override fun refresh() {
        mView.showSearchAd(TiKuOnLineHelper.getHomeSearchAd(detailAppType("")))
    }

    override fun searchData(appId: String, appType: String, keyWord: String) {
        if (keyWord.isEmpty()) {
            ToastUtils.showShort("请输入内容进行搜索")
            // An empty keyword sends no request, but it still ends whichever pull state (refresh
            // on page 1, load-more otherwise) the view is showing.
            if (currentPage == 1) {
                mView.refreshSuccess()
            } else {
                mView.loadMoreSuccess()
            }
            return
        }
        mView.showWaitDialog("")
        val disposable = AllModelSingleton.getLeModel()
            .homeSearch(appId, appType, keyWord, currentPage, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A short page marks the end. For example, 20 rows keep paging open, while 15 rows
                // stop further load-more requests.
                noMoreData = it.size < PAGE_SIZE
                if (currentPage == 1) {
                    mView.refreshSuccess()
                } else {
                    mView.loadMoreSuccess()
                }
                // Rows are appended rather than replaced, which is why refreshData must clear
                // mList before page 1.
                mList.addAll(it)
                mView.showSearchResult(mList)
                mView.hideDialog()
            }, {
                if (currentPage == 1) {
                    mView.refreshSuccess()
                } else {
                    mView.loadMoreSuccess()
                    // A failed load-more steps the page back, so the next load-more asks for the
                    // same page again.
                    currentPage--
                }
                mView.hideDialog()
            })
        addDispose(disposable)
    }


    override fun loadMoreData(appId: String, appType: String, keyWord: String) {
        // No request is made once the last page was short.
        if (noMoreData) {
            mView.loadMoreSuccess()
            return
        }
        currentPage++
        searchData(appId, appType, keyWord)
    }

    /**
     * 功能描述:用户搜索时点击列表展示该题信息
     */
    override fun getQuestionById(
        appId: String,
        appType: String,
        questionId: String,
        tabKeyId: String
    ) {
        mView.showWaitDialog("")
        val disposable = AllModelSingleton.getLeModel()
            .getQuestionById(questionId, tabKeyId, appId, appType).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                mView.hideDialog()
                // When the list is null or empty, the user gets a toast and no navigation happens.
                if (it.list == null || it.list!!.isEmpty()) {
                    ToastUtils.showShort("获取题详情失败")
                    return@subscribe
                }
                if (it.list != null && it.list!!.size > 0) {
                    // Only the first question is stored, together with the materials list, before
                    // the detail route reads them.
                    QuestionConstants.setQuestionList(arrayListOf(it.list!![0]))
                    QuestionConstants.setMaterial(it.materials_list)
                    ARouterUtils.getDetailRoute(
                        it.list!![0].q_chapter_title,
                        "",
                        appId,
                        appType,
                        0,
                        it.list!![0].q_chapter_id,
                        it.list!![0].q_chapter_parent_id,
                        "4",
                        "",
                        "default",
                        "default",
                        "",
                        "",
                        0.0,
                        "",
                        0,
                        0,
                        "",
                        false,
                        tab_key_id = tabKeyId
                    ).navigation()

                }
            }, {
                mView.hideDialog()
                ToastUtils.showShort("获取题信息失败")
            })
        addDispose(disposable)
    }

    override fun refreshData(appId: String, appType: String, keyWord: String) {
        // Resetting the page and clearing the list here keeps a new search from mixing with
        // earlier results.
        currentPage = 1
        mList.clear()
        searchData(appId, appType, keyWord)
    }


}

/*
 * Pages the user's personal message list into a MyMessageContract.View. refreshData resets the
 * shared page counter to 1 and loadMoreData advances it. Both then call getMessageList, which
 * fetches on the IO scheduler and delivers on the main thread. It routes each result to the
 * refresh or the load-more view callbacks according to page number.
 */
package com.cyrolia.lib_model.presenter

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.contract.MyMessageContract
import com.cyrolia.lib_model.model.AllModelSingleton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyMessagePresenter : BasePresenter<MyMessageContract.View>(), MyMessageContract.Presenter {
    /**
     * Page counter shared by refreshData and loadMoreData; page 1 is the first page and always
     * means a refresh.
     */
    private var currentPageNum: Int = 1
    private var PAGE_SIZE: Int = 20
    private var noMore: Boolean = false

    override fun loadMoreData() {
        currentPageNum += 1
        getMessageList()
    }

    override fun refreshData() {
        currentPageNum = 1
        getMessageList()
    }


    /**
     * pageNum is copied before the request, so the callback branches on the page that was asked
     * for even if currentPageNum changes before the response arrives.
     */
    private fun getMessageList() {
        val pageNum = currentPageNum
        val disposable = AllModelSingleton.getLeAppModel()
            .getPersonalMessageList(pageNum, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A short page marks the end: 13 items with PAGE_SIZE 20 gives noMore true, while
                // exactly 20 gives false.
                noMore = it.size < PAGE_SIZE
                if (pageNum == 1) {
                    mView.refreshSuccess()
                    mView.showMessageData(it)
                } else {
                    mView.showMoreData(it)
                    mView.loadMoreSuccess(noMore)
                }
            }, {
                if (pageNum == 1) {
                    mView.refreshSuccess()
                } else {
                    mView.loadMoreSuccess(true)
                }
            })
        addDispose(disposable)
    }


    override fun refresh() {

    }
}

/*
 * Pages through system messages 20 at a time and keeps them in one accumulated list. refreshData
 * resets to page 1 and loadMoreData advances the page. Both call getMessage, which replaces or
 * extends mList and then sends the whole list to the view.
 */
package com.cyrolia.module_my.presenter

import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.HomeMessageItemBean
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_my.contract.SystemMessageContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SystemMessagePresenter :BasePresenter<SystemMessageContract.View>(), SystemMessageContract.Presenter{
    private var currentPage = 1
    private var PAGE_SIZE = 20
    var noMore = false
    private var mList = ArrayList<HomeMessageItemBean>()
    /**
     * Loading starts from refreshData, not here.
     */
    override fun refresh() {
    }

    override fun refreshData() {
        currentPage = 1
        getMessage()
    }

    override fun loadMoreData() {
        // The view still gets loadMoreSuccess, as on a normal load-more.
        if (noMore){
            ToastUtils.showShort("暂无更多数据")
            mView.loadMoreSuccess()
            return
        }
        currentPage++
        getMessage()
    }

    private fun getMessage(){
        val disposable = AllModelSingleton.leAppModel.getSystemMessageList(currentPage, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A short page ends paging; for example, 13 items on page 3 sets noMore, so the
                // next loadMoreData only shows a toast.
                noMore = it.size < PAGE_SIZE
                // The list is cleared only once page 1 arrives, so the old messages stay until a
                // refresh succeeds.
                if (currentPage == 1){
                    mList.clear()
                    mView.refreshSuccess()
                }else{
                    mView.loadMoreSuccess()
                }
                mList.addAll(it)
                mView.showMessageData(mList)

            },{
                if (currentPage == 1){
                    mView.refreshSuccess()
                }else{
                    // Rolling back the page number after a failed load-more means the next attempt
                    // asks for the same page again.
                    currentPage--
                    mView.loadMoreSuccess()
                }
            })
        addDispose(disposable)
    }
}

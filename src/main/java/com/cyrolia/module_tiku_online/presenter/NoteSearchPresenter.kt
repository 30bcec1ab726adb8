/*
 * Searches notes by keyword, pages the results into one shared list the view shows, and loads and
 * opens the question behind a note. initData must run first, because appID and appType go into
 * every model request. refreshData resets paging and calls searchData, and loadMoreData moves to
 * the next page. getQuestionDetail fills questionInfo on one item of mList. goToQuestionDetail
 * then copies it into QuestionConstants before routing.
 */
package com.cyrolia.module_tiku_online.presenter

import android.os.Bundle

import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.QuestionConstants
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.NoteListBean
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_tiku_online.contract.NoteSearchContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NoteSearchPresenter:BasePresenter<NoteSearchContract.View>(),NoteSearchContract.Presenter {

    private var userID = ""

    override fun initData(bundle: Bundle?) {
        appID = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        userID = UserUtils.getBigUserID()
    }
    override fun refresh() {

    }

    private val PAGE_SIZE = 20
    private var page = 1
    /**
     * Starts true, so a load-more before any successful search only reports that there is no more
     * data.
     */
    private var noMoreData = true
    private val mList = ArrayList<NoteListBean>()
    private var keyWord = ""
    private var appType = ""
    private var appID = ""
    fun getKeyWord() = keyWord
    fun getAppType() = appType
    fun getAppID() = appID

    override fun searchData() {
        // With an empty keyword, the refresh state is closed and a toast is shown, and no request
        // is made.
        if (keyWord.isEmpty()){
            mView.refreshSuccess()
            ToastUtils.showShort("请输入内容进行搜索")
            return
        }

        mView.showWaitDialog("")
        // A page shorter than PAGE_SIZE marks the end. A full page of 20 lets loadMoreData fetch
        // page 2, while 13 items set noMoreData and stop further loading.
        addDispose(
            AllModelSingleton.getLeModel()
                .getNoteListByChapter("", "", appID, appType, "", keyWord, page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->

                    noMoreData = list.size < PAGE_SIZE
                    if (page == 1) mView.refreshSuccess()
                    else mView.loadMoreSuccess()
                    // Results accumulate across pages, and only refreshData clears the list.
                    mList.addAll(list)
                    mView.showNoteData(mList)

                    mView.hideDialog()
                }) {
                    if (page == 1) mView.refreshSuccess()
                    else {
                        // Undoes the increment from loadMoreData, so the next load-more retries
                        // the same page.
                        page--
                        mView.loadMoreSuccess()
                    }
                    ToastUtils.showShort("搜索失败，请稍后重试")
                    mView.hideDialog()
                }
        )
    }

    /**
     * Resets page and list before searching, so results for an earlier keyword are dropped.
     */
    override fun refreshData(keyWord: String) {
        page = 1
        mList.clear()
        this.keyWord = keyWord
        searchData()
    }

    override fun loadMoreData() {
        if (noMoreData) {
            mView.finishLoadMoreWithNoData()
        } else {
            page++
            searchData()
        }
    }

    /**
     * 笔记列表-获取试题详情信息根据试题id
     */
    override fun getQuestionDetail(type: String, questionId: String, position: Int, item: NoteListBean) {
        // position indexes mList, so it must match the list last passed to showNoteData.
        mView.showWaitDialog("")

        // Type "2" looks the question up by sheet_id, and any other type uses tab_key_id.
        val obj  = if (type == "2"){
            AllModelSingleton.getLeModel().getSheetQuestionById(questionId,item.sheet_id,appID,appType)
        }else{
            AllModelSingleton.getLeModel().getQuestionById(questionId,item.tab_key_id,appID,appType)
        }

        addDispose(
            obj.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    // An empty result clears questionInfo, which makes goToQuestionDetail return
                    // without navigating for this item.
                    if (it.list.isNullOrEmpty() || it.list!!.size == 0) {
                        mList[position].questionInfo = null
                    } else {
                        // Only the first returned question is kept, together with the response's
                        // materials.
                        mList[position].questionInfo = it.list!![0]
                        mList[position].materials_list  = it.materials_list

                    }

                    mView.refreshAdapter(position)

                    mView.hideDialog()
                }){
                    // On error, questionInfo keeps its old value and no toast is shown.
                    mView.hideDialog()
                }
        )
    }
    /**
     * Depends on getQuestionDetail having filled questionInfo at this position.
     */
    override fun goToQuestionDetail(position: Int, tabType : String,item: NoteListBean) {

        //执行跳转试题详情
        val list = ArrayList<OnlineQuestionBean>()
        if (mList[position].questionInfo != null) {
            list.add(mList[position].questionInfo!!)
        }

        if (list.isEmpty()) return
        // The question and its materials (or an empty list) are stored in QuestionConstants before
        // navigation. Position 0 selects the single question placed in the list.
        QuestionConstants.setQuestionList(list)

        QuestionConstants.setMaterial(
            mList[position].materials_list
                ?: ArrayList()
        )

        ARouterUtils.getDetailRoute(
            title = "",
            app_id = appID,
            app_type = appType,
            position = 0,
            chapter_id = "",
            chapter_parent_id = "",
            tab_type = tabType,
            chapter_level = "",
            wrong_type = "review",
            exam_type = "default",
            sheet_category = "",
            sheet_type_id = "",
            total_time = 0,
            limit_time = 0,
            limit_time_tips = "",
            is_allow_pause = true,
            is_child_question = false,
            tab_key_id = if (item.type == "2") item.sheet_id else item.tab_key_id,
        )
            .navigation()
    }
}

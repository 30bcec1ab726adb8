/*
 * Loads a paged list of question notes for a chapter or a sheet, fetches one question's detail on
 * request, and opens the detail screen for it. initData must run first, because it fills the ids
 * that every request uses. refresh and loadMore drive getNoteList, which appends each page to
 * mList and tracks page and hasMoreData. getQuestionDetail stores the fetched question in the
 * mList item at a position, and goToQuestionDetail later reads it from there. Requests run on the
 * io scheduler, results arrive on the main thread, and each disposable is registered with
 * addDispose.
 */
package com.cyrolia.module_tiku_online.presenter

import android.os.Bundle

import com.cyrolia.lib_model.QuestionConstants
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.NoteListBean
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_tiku_online.contract.NoteListContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NoteListPresenter : BasePresenter<NoteListContract.View>(), NoteListContract.Presenter {

    /**
     * "100" selects the sheet note endpoint in getNoteList; any other value uses the chapter
     * endpoint.
     */
    var tabType: String = ""
    private var title: String = ""
    private var userID: String = ""
    private var appType: String = ""
    private var appID: String = ""
    fun getAppType() = appType
    fun getAppID() = appID
    var chapterID: String = ""
    // 小节chapter_parent_id
    var chapterParentID = ""
    // 小节/专题/专项 tab_key_id
    private var tabKeyId = ""
    fun getTabKeyId() = tabKeyId
    private val PAGE_SIZE = 20
    private var page = 1
    /**
     * Starts true so the first loadMore sends a request; after each successful page it becomes
     * true only if the page was full (20 items gives true, 7 gives false).
     */
    private var hasMoreData = true
    /**
     * Holds every loaded page in order; positions from the view index into this list.
     */
    private var mList: ArrayList<NoteListBean> = ArrayList()

    var sheetTypeId = ""
    var sheetCategory = ""

    override fun initData(bundle: Bundle?) {
        // tab_type 笔记列表页类型
        // chapter_id 章节ID
        // tab_key_id 章节ID
        bundle?.apply {
            tabType = getString("tab_type") ?: ""
            chapterID = getString("chapter_id") ?: ""
            chapterParentID = getString("chapter_parent_id") ?: ""
            sheetTypeId = getString("sheet_type") ?: ""
            title = getString("title") ?: ""
            sheetCategory = getString("sheet_category") ?: ""
        }
        tabKeyId = bundle?.getString("tab_key_id") ?: ""
        // The raw bundle values go through detailAppId and detailAppType before being stored.
        appID = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        userID = UserUtils.getBigUserID()
    }

    override fun refresh() {
        // Cleared first so that page 1 replaces the old items instead of being appended to them.
        mList.clear()
        page = 1
        getNoteList(page)
    }

    override fun loadMore() {
        if (hasMoreData) {
            // The page is advanced before the request; on error getNoteList steps it back, so page
            // 3 failing leaves page at 2 and the next call asks for 3 again.
            page++
            getNoteList(page)
        } else {
            // No request is sent once a short page has been seen.
            mView?.finishLoadMoreWithNoData()
        }
    }

    override fun getQuestionDetail(type: String, questionId: String, position: Int, item: NoteListBean) {
        mView?.showWaitDialog("")

        // Type "2" looks the question up by the item's sheet_id; every other type uses its
        // tab_key_id.
        val observable = if (type == "2") {
            AllModelSingleton.getLeModel()
                .getSheetQuestionById(
                    questionId,
                    item.sheet_id,
                    appID,
                    appType
                )
        } else {
            AllModelSingleton.getLeModel()
                .getQuestionById(questionId, item.tab_key_id, appID, appType)
        }

        val disposable = observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                if (bean.list.isNullOrEmpty()) {
                    // A null questionInfo means goToQuestionDetail will not navigate for this
                    // item.
                    mList[position].questionInfo = null
                } else {
                    if (bean.list!!.size > 0) {
                        // Only the first returned question is kept, together with the response's
                        // materials.
                        mList[position].questionInfo = bean.list!![0]
                        mList[position].materials_list = bean.materials_list
                    } else {
                        mList[position].questionInfo = null
                    }
                }
                // On error only the dialog is hidden, and the item keeps its previous
                // questionInfo.
                mView?.refreshAdapter(position)
                mView?.hideDialog()
            }, {
                // error
                mView?.hideDialog()
            })
        addDispose(disposable)
    }

    /**
     * The tabType parameter shadows the field; when no questionInfo was cached at position, list
     * stays empty and nothing happens.
     */
    override fun goToQuestionDetail(position: Int, tabType: String, item: NoteListBean) {
        val list = mutableListOf<OnlineQuestionBean>()
        val questionInfo = mList[position].questionInfo
        var chapterTitle = ""
        var parentChapterTitle = ""
        questionInfo?.apply {
            // A title from the bundle takes priority; otherwise the parent chapter title is passed
            // to emptyWithDefault, with the chapter title as the default.
            chapterTitle = if (this@NoteListPresenter.title.checkNotEmpty()) {
                this@NoteListPresenter.title
            } else {
                q_chapter_parent_title.emptyWithDefault(q_chapter_title ?: "")
            }

            // Set only when a parent title exists: parent "A" and chapter "B" give "B", and an
            // empty parent gives "".
            parentChapterTitle = if (q_chapter_parent_title.isNullOrEmpty()) "" else q_chapter_title ?: ""

            list.add(this)
        }
        if (list.isNotEmpty()) {
            // The question and its materials are stored in QuestionConstants before navigation()
            // is called.
            QuestionConstants.setQuestionList(list)
            QuestionConstants.setMaterial(mList[position].materials_list ?: arrayListOf())
            // wrong_type is "review" only for the sheet categories exam_default and exam_gufen.
            // tab_key_id takes the item's sheet_id when tabType is "100".
            ARouterUtils.getDetailRoute(
                chapterTitle,
                parentChapterTitle,
                appID,
                appType,
                0,
                chapter_id = chapterID,
                chapter_parent_id = chapterParentID,
                tab_type = tabType,
                chapter_level = "",
                // 考试类题单以回顾模式展示
                wrong_type = if (sheetCategory != "exam_default" && sheetCategory != "exam_gufen") "default" else "review",
                exam_type = "default",
                sheet_category = sheetCategory,
                sheet_type_id = sheetTypeId,
                total_time = 0L,
                limit_time = 0L,
                limit_time_tips = "",
                is_allow_pause = true,
                is_child_question = false,
                tab_key_id = if (tabType == "100") item.sheet_id else item.tab_key_id
            ).navigation()
        }
    }

    private fun getNoteList(index: Int) {
        val mCall = when (tabType) {
            "100" -> {
                AllModelSingleton.getLeModel().getSheetNoteListByChapter(
                    chapterID,
                    tabKeyId,
                    "2",
                    index,
                    PAGE_SIZE,
                    appID,
                    appType
                )
            }
            else -> {
                AllModelSingleton.getLeModel().getNoteListByChapter(
                    chapterID, tabKeyId, appID, appType, "1", "",
                    index, PAGE_SIZE
                )
            }
        }

        mView.let {
            it?.showWaitDialog("")
        }
        val disposable = mCall.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hasMoreData = it.size >= PAGE_SIZE
                // Checks the field page rather than index; both are the same because callers pass
                // page.
                when (page) {
                    1 -> mView?.refreshSuccess()
                    else -> mView?.loadMoreSuccess()
                }
                // New items are appended, so the view always receives the full accumulated list.
                mList.addAll(it)
                mView?.showNoteData(mList)
                mView?.hideDialog()
            }, {
                // http error
                when (page) {
                    // A failed first page still calls refreshSuccess so the view leaves its
                    // refresh state, but no data is shown.
                    1 -> mView?.refreshSuccess()
                    else -> {
                        page--
                        mView?.loadMoreSuccess()
                    }
                }
                mView?.hideDialog()
            })
        // Registered so the request can be disposed together with the presenter's other
        // subscriptions.
        addDispose(disposable)
    }
}

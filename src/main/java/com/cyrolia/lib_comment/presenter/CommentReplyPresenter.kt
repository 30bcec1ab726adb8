/*
 * Drives a screen that shows one comment with its paged replies and lets the user like, report,
 * mark, delete (optionally muting the author), reply and edit, calling AllModelSingleton models
 * through RxJava. initData must run first, because it copies the Bundle extras into fields that
 * every later request and branch reads. refresh then loads page 1, sets note and bottom-bar
 * visibility and fetches report tags, while loadMoreData advances currentPage and mList
 * accumulates the pages. Each request subscribes on the io scheduler, delivers on the main thread
 * and registers its Disposable through addDispose. Successful changes call refreshData, and some
 * post EventBus strings so other comment lists reload.
 */
package com.cyrolia.lib_comment.presenter

import android.os.Bundle

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.internal.LinkedTreeMap
import com.cyrolia.lib_comment.contract.CommentReplyContract
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.comment.CommentListItemBean
import com.cyrolia.lib_model.bean.comment.TempCommentData
import com.cyrolia.lib_model.bean.linetiku.OnLineReportData
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.UserUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

import top.zibin.luban.Luban

class CommentReplyPresenter : BasePresenter<CommentReplyContract.View>(), CommentReplyContract.Presenter {
    /**
     * Set from the size of the last fetched page, and checked by loadMoreData before it requests
     * another page.
     */
    private var noMore: Boolean = false
    private var questionID: String = ""
    private var currentPage = 1
    private var PAGE_SIZE = 20
    var sheetType: String = ""
    private var authorUserId: String = ""
    var appType: String = ""
    var appID = ""
    /**
     * Holds every reply loaded since the last refreshData, page after page; the whole list is
     * handed to the view after each page.
     */
    private var mList: ArrayList<CommentListItemBean> = ArrayList()
    var tabKeyId: String = ""
    var tabType: String = ""
    var commentSource: String = ""
    private var commentID: String = ""
    /**
     * The parent comment from the latest successful page response; exposed through getCommentInfo.
     */
    private var commentInfo: CommentListItemBean? = null
    private var showBottomLayout = true
    private var isOfficial = false
    fun isOfficial() = isOfficial
    private var reportList: ArrayList<OnLineReportData> = ArrayList()

    // 初始化
    override fun initData(bundle: Bundle?) {

        // Missing keys become empty strings, and show_bottom_layout defaults to true, so later
        // comparisons such as tabType == "100" never see null.
        tabKeyId = bundle?.getString("tab_key_id") ?: ""
        tabType = bundle?.getString("tab_type") ?: ""
        commentSource = bundle?.getString("comment_source") ?: ""
        authorUserId = bundle?.getString("user_id") ?: ""
        commentID = bundle?.getString("comment_id") ?: ""
        sheetType = bundle?.getString("sheet_type") ?: ""
        questionID = bundle?.getString("question_id") ?: ""
        appType = bundle?.getString("app_type").detailAppType()
        appID = bundle?.getString("app_id").detailAppId()
        showBottomLayout = bundle?.getBoolean("show_bottom_layout", true) ?: true
        isOfficial = UserUtils.getBigIsOfficial()
    }

    // 刷新
    override fun refresh() {
        // The bottom bar is set before the fetch, so it reflects the Bundle flag even if loading
        // fails.
        mView.setVisibleBottom(showBottomLayout)
        refreshData()
        setIsShowNote()
        getReportList_2()
    }

    /**
     * 获取所有的评论
     */
    override fun getAllComment() {
        // Requests page currentPage of PAGE_SIZE replies to commentID. Both the success and error
        // paths close the dialog and end the matching refresh or load-more indicator.
        AllModelSingleton.leCommentModel.getCommentReplyList(commentID, appID,
            appType, currentPage, PAGE_SIZE)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    mView.hideDialog()
                    if (it != null) {
                        // The elvis binds tighter than <, so a null list counts as 0. With
                        // PAGE_SIZE 20, a page of 20 leaves more to load, while 7 or a null list
                        // sets noMore.
                        noMore = it.list?.size ?: 0 < PAGE_SIZE
                        if (currentPage == 1) {
                            mView.refreshSuccess()
                        } else {
                            mView.loadMoreSuccess()
                        }
                        // Nothing to show at all, neither replies nor the parent comment, so the
                        // screen closes.
                        if ((it.list.isNullOrEmpty()) && (it.info == null)) {
                            mView.finishActivity()
                        } else {
                            // Appends rather than replaces. refreshData clears mList first, so
                            // page 1 starts empty and later pages extend it.
                            mList.addAll(it.list ?: ArrayList())
                            mView.setCommentData(it.info)
                            setCommentInfo(it.info)
                            // The layout is hidden only for tab type "100".
                            mView.setGoneCollLayout("100" == tabType)
                            mView.setCommentList(mList)
                        }
                    }
                }, {
                    mView.hideDialog()
                    if (currentPage == 1) {
                        mView.refreshSuccess()
                    } else {
                        mView.loadMoreSuccess()
                    }
                    // Any failure closes the screen, whatever page was being loaded.
                    mView.finishActivity()
                })?.let { addDispose(it) }
    }


    /**
     * 刷新
     */
    override fun refreshData() {
        mView.showWaitDialog("")
        // The page is reset and the list cleared before the fetch; otherwise page 1 would be
        // appended to stale replies.
        currentPage = 1
        mList.clear()
        getAllComment()
    }

    /**
     * 加载
     */
    override fun loadMoreData() {
        // Once a short page has arrived, no request is made and currentPage stays put.
        if (noMore) {
            ToastUtils.showShort("没有更多数据")
            mView.finishLoadMoreWithNoData()
        } else {
            currentPage += 1
            getAllComment()
        }
    }

    /**
     * 点赞
     * comment_id    评论ID
     */
    override fun diggComment(comment_id: String) {
        // Both tab types issue the same call. On success other lists are told to reload, and
        // failures are ignored.
        val observable = if (tabType == "100") {//试卷的评论点赞
            AllModelSingleton.leCommentModel.diggComment(comment_id, appID, appType)
        } else {
            //题目评论点赞
            AllModelSingleton.leCommentModel.diggComment(comment_id, appID, appType)
        }
        observable?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    EventBus.getDefault().post("refresh_comment_list")
                }, {
                })?.let { addDispose(it) }
    }

    //删除或禁言
    override fun deleteComment(bean: TempCommentData, day: String, isGag: Boolean) {
        // Builds the delete request. With isGag, it runs in parallel with a mute of
        // bean.to_user_id for day.
        val observable = if (tabType == "100") {
            AllModelSingleton.leCommentModel.deleteComment(bean.comment_id, appID, appType)
        } else {
            AllModelSingleton.leCommentModel.deleteComment(bean.comment_id, appID, appType)
        }
        if (isGag) {
            val userGagObservable = com.cyrolia.lib_model.model.AllModelSingleton.leCommentModel.userGag(bean.to_user_id, day,
                appID, appType)
            // zip emits only after both requests succeed, and its Boolean is discarded. If either
            // fails, the error branch shows the message and nothing refreshes.
            Observable.zip(observable.subscribeOn(Schedulers.io()), userGagObservable.subscribeOn(Schedulers.io()),
                BiFunction<Any, Any, Boolean> { t1, t2 ->
                    true
                }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        toastDeleteSuccess(isGag)
                        refreshData()
                        EventBus.getDefault().post("refresh_comment_list")
                    }, {
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })?.let {
                        addDispose(it)
                    }
        } else
            observable?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    toastDeleteSuccess(isGag)
                    refreshData()
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })?.let { addDispose(it) }
    }

    private fun toastDeleteSuccess(isGag: Boolean) {
        if (isGag){
            ToastUtils.showShort("删除并禁言成功")
        }else
            ToastUtils.showShort("删除成功")
    }

    /**
     * 点击没有用的按钮
     * comment_id    评论ID
     */
    override fun collComment(comment_id: String, questioID: String) {
        // Chooses the endpoint from tab type and source. Tab "100" with source "question" or
        // "question_my" uses the sheet-question call, any other tab "100" source uses the sheet
        // call, and every other tab uses the question call. Each passes the fixed "2".
        val observable = if (tabType == "100") {
            if (commentSource == "question" || commentSource == "question_my")
                AllModelSingleton.leCommentModel.collSheetQuestionComment(comment_id, tabKeyId, questioID,
                    tabKeyId, "2", appID, appType)
            else
                AllModelSingleton.leCommentModel.collSheetComment(comment_id, tabKeyId, tabKeyId, "2",
                    appID, appType)
        } else {
            AllModelSingleton.leCommentModel.collQuestionComment(comment_id, questioID, tabKeyId, "2",
                appID, appType)
        }
        observable?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    EventBus.getDefault().post("refresh_comment_list")
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })?.let { addDispose(it) }
    }


    /**
     * 举报
     * comment_id    评论ID
     */
    override fun addCommentReport(reportBean: OnLineReportData?, comment_id: String, questioID: String?) {
        // A missing report tag is sent as empty id and name. Success is silent, and only failures
        // toast.
        AllModelSingleton.leCommentModel.addCommentReport(comment_id, getReportType(), reportBean?.tags_id
            ?: "", reportBean?.tags_name ?: "", appID, appType)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })?.let { addDispose(it) }
    }

    /**
     * 举报类型
     */
    private fun getReportType(): String {
        // For example, tab "100" with source "sheet" gives "8", tab "100" with any other source
        // gives "7", and any other tab gives "1".
        return if (tabType == "100") {
            if (commentSource == "sheet") "8" else "7"
        } else "1"

    }

    /**
     *评论
     */
    private fun addComment(commentContent: String, commentImg: String, comment_id: String,
                           id: String, to_user_id: String) {
        // The question id from the Bundle wins, and the caller's id is used only when that is
        // empty.
        val questioID = if (questionID.isNotEmpty()) questionID else id
        // Tab "100" with source "sheet" posts to the sheet, any other tab "100" source posts to
        // the sheet by question, and every other tab posts to the question. All carry the reply
        // target comment_id and to_user_id.
        val observable = if (tabType == "100") {
            if (commentSource == "sheet") {
                AllModelSingleton.leCommentModel.addSheetComment(tabKeyId, commentContent, commentImg, appID,
                    appType, comment_id, to_user_id)
            } else {
                AllModelSingleton.leCommentModel.addSheetCommentByQuestion(questioID, tabKeyId, commentContent,
                    commentImg, appID, appType, comment_id, to_user_id)
            }
        } else {
            //题目评论
            AllModelSingleton.leCommentModel.addComment(questioID, tabKeyId, commentContent, appID,
                appType, commentImg, comment_id, to_user_id)
        }
        observable?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    // A raw Gson map means the server answered with a status body. Any code other
                    // than "200" shows its message and skips both the event and the reload.
                    if (it is LinkedTreeMap<*, *>) {
                        if (it["code"] != "200") {
                            ToastUtils.showShort(it["message"] as String)
                            return@subscribe
                        }
                    }
                    EventBus.getDefault().post("add_comment")
                    refreshData()
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })?.let { addDispose(it) }
    }


    /**
     * 编辑
     */
    private fun editComment(comment_id: String, commentContent: String, commentImg: String) {
        // Both tab types issue the same edit call. A successful edit reloads this screen but posts
        // no event.
        val observable = if (tabType == "100") {
            AllModelSingleton.leCommentModel.editComment(comment_id, commentContent, commentImg, appID, appType)
        } else {
            AllModelSingleton.leCommentModel.editComment(comment_id, commentContent, commentImg, appID, appType)
        }
        observable?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    if (it is LinkedTreeMap<*, *>) {
                        if (it["code"] != "200") {
                            ToastUtils.showShort(it["message"] as String)
                            return@subscribe
                        }
                    }
                    refreshData()
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })?.let { addDispose(it) }
    }

    override fun goToCommentReplyActivity(comment_id: String) {
        // Opens a reply screen for comment_id, carrying over this screen's tab, source, author,
        // question and app values, with an empty string and false for the remaining arguments.
        ARouterUtils.goToCommentReplyActivity(comment_id, tabKeyId, tabType, commentSource,
            authorUserId, "", questionID, appType, appID, false)
    }


    /**
     * 发布评论带图片
     */
    override fun addCommentImg(commentContent: String, commentImg: String, comment_id: String, questioID: String, toUserID: String) {
        // Only a non-empty value that does not begin with http is treated as a local file to
        // upload. An empty value or one that is already remote is posted unchanged.
        if (commentImg.isNotEmpty() && !commentImg.startsWith("http")) {
            // Watermarks, compresses with Luban and uploads on the io scheduler, then posts with
            // the first returned URL, or with no image if the list is empty. An upload failure
            // toasts and posts nothing.
            Observable.just(commentImg)?.map { ImageShowUtils.addImageWatermark(it) }
                    ?.map {
                        Luban.with(BaseApplication.context()).load(it).get()
                    }
                    ?.flatMap {
                        com.cyrolia.lib_model.model.AllModelSingleton.uploadModel.uploadImg(TiKuOnLineHelper.filesToMultipartBodyForComment(it))
                    }
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        addComment(commentContent, if (it.size > 0) it[0] else "", comment_id, questioID, toUserID)
                    }, {
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })?.let { addDispose(it) }
        } else {
            addComment(commentContent, commentImg, comment_id, questioID, toUserID)
        }
    }


    /**
     * 编辑评论带图片
     */
    override fun addCommentImg(comment_id: String, content: String, img_url: String) {
        // Same upload pipeline as the posting overload, but its result feeds editComment instead
        // of addComment.
        if (img_url.isNotEmpty() && !img_url.startsWith("http")) {
            Observable.just(img_url)?.map { ImageShowUtils.addImageWatermark(it) }
                    ?.map { Luban.with(BaseApplication.context()).load(it).get() }
                    ?.flatMap { com.cyrolia.lib_model.model.AllModelSingleton.uploadModel.uploadImg(TiKuOnLineHelper.filesToMultipartBodyForComment(it)) }
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        editComment(comment_id, content, if (it.size > 0) it[0] else "")
                    }, {
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })?.let { addDispose(it) }
        } else {
            editComment(comment_id, content, img_url)
        }
    }

    /**
     * 获取举报列表(第二版本)
     */
    private fun getReportList_2() {
        // Failures are ignored, leaving the previous reportList in place. A null list in the
        // response is stored as an empty list.
        AllModelSingleton.leCommentModel.getReportList(appID, appType)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    if (it != null) {
                        setReportList(it.list ?: ArrayList())
                    }
                }, {
                })?.let { addDispose(it) }
    }

    fun setIsShowNote() {
        // Notes are hidden only for tab "100" with source "sheet", and shown in every other case.
        if (tabType == "100" && commentSource == "sheet") mView.setIsShowNote(false)
        else mView.setIsShowNote(true)
    }

    fun getCommentInfo(): CommentListItemBean? {
        return commentInfo
    }

    fun setCommentInfo(commentInfo: CommentListItemBean?) {
        this.commentInfo = commentInfo
    }

    /**
     * Returns the stored list itself, so changes by the caller affect what this presenter holds.
     */
    fun getReportList(): ArrayList<OnLineReportData> {
        return reportList
    }

    fun setReportList(reportList: ArrayList<OnLineReportData>) {
        this.reportList = reportList
    }
}

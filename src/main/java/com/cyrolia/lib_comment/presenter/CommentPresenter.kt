/*
 * Presents a paged comment list and keeps its rows, paging counters and launch options in one
 * presenter. setConfigData copies the launch Bundle into fields that every later request reads.
 * refresh prepares the view and loads report reasons. getCommentAd may fetch an ad and then calls
 * refreshData. refreshData either zips a hot and a new request (question and sheet sources) or
 * loads only new comments, and setCommentData turns the results into PinnedHeaderEntity rows: type
 * 1 for section headers, type 2 for items. Collected comments are kept in a separate list with
 * their own paging. Every RxJava subscription is registered through addDispose and delivers its
 * result on the Android main thread.
 */
package com.cyrolia.lib_comment.presenter

import android.os.Bundle
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.internal.LinkedTreeMap
import com.cyrolia.lib_comment.contract.CommentContract
import com.cyrolia.lib_model.QuestionConstants
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.comment.CommentData
import com.cyrolia.lib_model.bean.comment.CommentListItemBean
import com.cyrolia.lib_model.bean.comment.PinnedHeaderEntity
import com.cyrolia.lib_model.bean.comment.TempCommentData
import com.cyrolia.lib_model.bean.linetiku.OnLineReportData
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.linetiku.QuestionDetailBean
import com.cyrolia.lib_model.bean.linetiku.WrongCommentAdBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.UMEventUtils
import com.cyrolia.lib_model.util.UserUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import top.zibin.luban.Luban

/**
 * Built on BasePresenter, which supplies the mView and addDispose members used by every request in
 * this class.
 */
class CommentPresenter : BasePresenter<CommentContract.View>(), CommentContract.Presenter {


    /**
     * Starts from the bundle's is_have_my_comment flag and is set to true after addComment
     * succeeds. It is reported to the view through setCommentIsHaveMy.
     */
    private var isHaveMyComment = false
    fun setHaveMyComment(haveMyComment: Boolean) { isHaveMyComment = haveMyComment }

    /**
     * Set to true at the start of every main or collected list load. Within this class it is
     * written only, never read.
     */
    private var isRefreshing: Boolean = false
    fun setRefreshing(refreshing: Boolean) { isRefreshing = refreshing }

    /**
     * Selects the title, the endpoint and the report type. The code compares it with "question",
     * "sheet", "my", "question_my" and "collection"; any other value falls into the else branches.
     */
    private var commentSource = ""         //question 表示医路领航的评论列表   sheet 表示 对应章节的评论列表 my 我的评论
    fun getCommentSource() = commentSource

    /**
     * 看看谁的
     */
    private var lookUserId = ""

    /**
     * Passed as an id argument to nearly every request. When tabType is "100" it is also sent as
     * the sheet id to collComment and to the detail route.
     */
    private var tabKeyId = ""
    fun getTabKeyId() = tabKeyId

    /**
     * tabType 100是刷题
     */
    private var tabType = ""
    fun getTabType() = tabType

    /**
     * 商品id
     */
    private var appID = ""
    fun getAppID() = appID

    /**
     * 商品类型
     */
    private var appType = ""
    fun getAppType() = appType

    private var sheetType = ""              //类型 casetest  批量测试    专项  special 其他 优化代码
    fun getSheetType() = sheetType
    /**
     * Sent to getCommentAd, getMySheetCommentList and getTiKuHomeComment. The ad request is only
     * made when this or tabKeyId is non-empty.
     */
    var chapterId: String = ""
    var chapterName = ""            //章节的名字（主要在评论列表使用）
    private var openingId: String = ""
    fun getOpeningId() = openingId
    private var questioID = ""              //题目ID
    fun setQuestioID(questionID: String) { questioID = questionID }
    /**
     * Page index sent by getNewCommentO. refreshData resets it to 1, loadMoreData raises it, and a
     * failed load-more lowers it again.
     */
    private var currentPage: Int = 1//显示第几页
    /**
     * A page is treated as the last one when fewer than this many rows come back. For example, 20
     * rows keep load-more enabled, while 13 rows set noMoreData.
     */
    private var PAGE_SIZE: Int = 20//每页显示多少个
    /**
     * Starts as true, so a loadMoreData call before the first successful load only reports "no
     * more" and sends no request.
     */
    private var noMoreData: Boolean = true//有没有更多的数据
    private var userID = "" //用户ID
    private var isOfficial: Boolean = false//是否是官方
    fun isOfficial() = isOfficial
    private var scrollToNew: Boolean = false   //是否滚动到最新界面
    fun setScrollToNew(scroll: Boolean) { scrollToNew = scroll }
    /**
     * Holds every displayed row of the main list, headers included. Positions passed to
     * getQuestionDetail and goToQuestionDetail index into this list.
     */
    private var allCommentList = ArrayList<PinnedHeaderEntity<CommentListItemBean>>()//所有的数据
    private var collCommentList = ArrayList<PinnedHeaderEntity<CommentListItemBean>>()//收藏的数据
    /**
     * Refilled on each call to setCommentData. It carries only the rows of pages after the first,
     * which the view appends.
     */
    private var tempCommentList = ArrayList<PinnedHeaderEntity<CommentListItemBean>>()//当前页面的数据
    /**
     * Paging counter for the collected list, reset by refreshCollData and rolled back when a
     * collected load-more fails.
     */
    private var collCurrentPage: Int = 1//显示第几页
    private var collNoMoreData: Boolean = true//有没有更多的数据
    private var hideTitleRightDes: Boolean = false//是否隐藏题目备注
    fun getHideTitleRightDes() = hideTitleRightDes
    /**
     * Number of hot rows shown. It is 0 when the hot response is empty and a placeholder row is
     * shown instead.
     */
    private var hotCommentCount = 0//最热评论数量
    fun getHotCommentCount() = hotCommentCount
    /**
     * Filled from the first element of the getCommentAd response. It stays unchanged when that
     * response is empty or fails.
     */
    private var wrongCommentAdBean: WrongCommentAdBean? = null//广告数据
    /**
     * Read only when a collected-list load succeeds, to decide whether the tab bar is visible.
     */
    private var isHaveNewAndHot: Boolean = false//现在是否有最热和最新评论
    fun setHaveNewAndHot(haveNewAndHot: Boolean) { isHaveNewAndHot = haveNewAndHot }
    private var reportList = ArrayList<OnLineReportData>()//举报列表
    fun getReportList() = reportList
    private var TAG = "CommentPresenter"
    var isHideTitleBar = false

    /**
     * 传递过来的数据
     */
    override fun setConfigData(bundle: Bundle?) {
        // App id and type go through detailAppId and detailAppType. Every other key falls back to
        // an empty string or false when the bundle or key is missing.
        appID = detailAppId(bundle?.getString("app_id"))
        appType = detailAppType(bundle?.getString("app_type"))

        // The user id comes from UserUtils rather than the bundle, and is passed on by
        // goMyComment.
        userID = UserUtils.getBigUserID()
        commentSource = bundle?.getString("comment_source") ?: ""
        lookUserId = bundle?.getString("look_user_id") ?: ""
        tabKeyId = bundle?.getString("tab_key_id") ?: ""
        tabType = bundle?.getString("tab_type") ?: ""
        questioID = bundle?.getString("question_id") ?: ""

        sheetType = bundle?.getString("sheet_type") ?: ""
        chapterId = bundle?.getString("chapter_id") ?: ""
        chapterName = bundle?.getString("chapter_name") ?: ""
        openingId = bundle?.getString("opening_id") ?: ""
        isHaveMyComment = bundle?.getBoolean("is_have_my_comment", false) ?: false

        isHideTitleBar =
            bundle?.getBoolean("hide_title_bar") ?: false  //是否隐藏标题
        // This key is upper-case, unlike the other bundle keys, so callers must use exactly this
        // spelling.
        hideTitleRightDes = bundle?.getBoolean("HIDE_COMMENT_RIGHT_DES")
            ?: false//是否隐藏题目备注

        isOfficial = UserUtils.getBigIsOfficial()

    }

    /**
     * Prepares the view in this order: recycler, title layout, report reasons, note visibility and
     * my-comment status. It does not load comments; list loading starts from getCommentAd or
     * refreshData.
     */
    override fun refresh() {
        mView.initRecycleView()
        initTitleLayout()
        getReportList_2()
        setIsShowNote()
        this.setCommentIsHaveMy()
    }


    /**
     * Position 2 is the collected tab and only reloads collected comments. Any other position may
     * fetch the ad first, then always reaches refreshData.
     */
    override fun getCommentAd(currentPosition: Int) {
        if (2 == currentPosition) {
            refreshCollData()
        } else {
            if (checkNotEmpty(chapterId) || checkNotEmpty(tabKeyId)) {//这个接口要考虑  如果是错题传是题目的Id  如果是刷题传的是试卷的ID
                // The three id arguments depend on tabType. With "100" they are ("", "",
                // tabKeyId); otherwise they are (tabKeyId, chapterId, ""). For example, tabType
                // "5" with chapter "c1" sends (tabKeyId, "c1", "").
                val addDisposable = AllModelSingleton.getLeModel()
                    .getCommentAd(
                        if (tabType == "100") {//考虑刷题的设置
                            ""
                        } else {
                            tabKeyId
                        },
                        if (tabType == "100") {//考虑刷题的设置
                            ""
                        } else {
                            chapterId
                        },
                        if (tabType == "100") {//考虑刷题的设置
                            tabKeyId
                        } else {
                            ""
                        },
                        appID, appType
                    ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ t ->
                        if (t.size > 0) {
                            // Only the first element of the response is kept, cast to
                            // WrongCommentAdBean.
                            wrongCommentAdBean = (t[0] as WrongCommentAdBean)
                        }
                        refreshData()
                    }, {
                        // An ad failure still reloads the list, so the comments never wait on the
                        // ad request.
                        refreshData()
                    })
                addDispose(addDisposable)
            } else {
                refreshData()
            }
        }

    }

    /**
     * 刷新数据
     */
    override fun refreshData() {
        // Clears the rows and notifies the adapter before the request starts, so the old list
        // disappears at once. A following response then rebuilds the list from page 1.
        currentPage = 1
        allCommentList.clear()
        mView.notifyAdapterDataChange()
        isRefreshing = true
        // Only the question and sheet sources show a hot section. Every other source loads new
        // comments alone.
        if (commentSource == "question" || commentSource == "sheet") {
            getHotComment()
        } else {
            getCommentData()
        }
    }

    /**
     * 加载更多
     */
    override fun loadMoreData() {
        isRefreshing = true
        if (noMoreData) {
            mView.loadMoreSuccessNoMore()
        } else {
            // Clearing scrollToNew stops a load-more from scrolling back to the top. The page is
            // raised before getCommentData reads it. Load-more always uses getCommentData, because
            // hot comments are fetched only for page 1.
            scrollToNew = false
            currentPage += 1
            getCommentData()
        }
    }


    override fun refreshCollData() {
        collCurrentPage = 1
        collCommentList.clear()
        isRefreshing = true
        // The header row of type 1 goes in first, so collected items are appended beneath it.
        collCommentList.add(PinnedHeaderEntity(CommentListItemBean(), 1, "收藏评论"))
        getCollCommentList()
    }

    /**
     * 加载更多
     */
    override fun loadMoreCollData() {
        isRefreshing = true
        if (collNoMoreData) {
            mView.loadMoreSuccessNoMore()
        } else {
            // If this page fails, getCollCommentList lowers the counter again, so a retry asks for
            // the same page.
            collCurrentPage += 1
            getCollCommentList()
        }
    }

    override fun goMyComment() {
        // Opens a comment list with cType "question_my" and this screen's ids, so the new screen
        // lists the current user's comments.
        ARouterUtils.goToCommentListActivity(
            appType,//商品类型
            appID,//商品ID
            tabKeyId,//试卷id或者笔记id,
            tabType,//tabType 100是刷题
            "question_my",//cType 用来区分问哪儿来的
            questioID,//题目id
            userID,//用户id
            sheetType,//类型 casetest  批量测试    专项  special 其他 优化代码
            "",
            "",
            false
        )
    }

    /**
     * Sends a like for the comment. Both the result and any error are ignored, so the list is not
     * refreshed.
     */
    override fun diggComment(commentID: String) {
        val diggComment = AllModelSingleton.getLeCommentModel()
            .diggComment(commentID, appID, appType).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({

            }, {
            })
        addDispose(diggComment)
    }


    /**
     * Chooses one of three collect endpoints. With tabType "100", the question sources use the
     * per-question sheet call and the other sources use the whole-sheet call; otherwise the
     * question call is used. The questioID parameter shadows the field of the same name.
     */
    override fun collComment(commentID: String, questioID: String) {

        val addCollDisposable: Observable<Any>
        if (tabType == "100") {
            if (commentSource == "question" || commentSource == "question_my") {
                addCollDisposable = AllModelSingleton.getLeCommentModel()
                    .collSheetQuestionComment(
                        commentID,
                        tabKeyId,
                        questioID,
                        tabKeyId,
                        "2",
                        appID,
                        appType
                    )
            } else {
                addCollDisposable = AllModelSingleton.getLeCommentModel()
                    .collSheetComment(
                        commentID,
                        tabKeyId,
                        "",
                        "2",
                        appID,
                        appType
                    )
            }
        } else {
            addCollDisposable = AllModelSingleton.getLeCommentModel()
                .collQuestionComment(
                    commentID,
                    questioID,
                    tabKeyId,
                    "2", appID, appType
                )
        }

        val addCollectionComment =
            addCollDisposable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A successful collect reloads the collected list from page 1, so the new
                    // entry shows up there.
                    refreshCollData()
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(addCollectionComment)
    }

    override fun getQuestionDetail(questioID: String, position: Int) {
        mView.showWaitDialog("")
        // Sheet questions ("100") and chapter questions come from different lookups, but both
        // return a QuestionDetailBean.
        val questionDetailData: Observable<QuestionDetailBean> = if (tabType == "100") {
            AllModelSingleton.getLeModel()
                .getSheetQuestionById(questioID, tabKeyId, appID, appType)
        } else {
            AllModelSingleton.getLeModel().getQuestionById(questioID, tabKeyId, appID, appType)
        }

        val questionDetailDisposable = questionDetailData
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Only a non-null bean with a non-empty list updates the row. In every case the
                // wait dialog shown above is closed.
                if (it != null && (it.list?.isNotEmpty() == true) && (it.list?.size
                        ?: 0) > 0
                ) {
                    // position is an index into allCommentList, so it must point at an item row.
                    // Header rows also occupy positions in that list.
                    val value = allCommentList[position].data
                    // Caches the question and its materials on the row, so goToQuestionDetail can
                    // open it later without a new request.
                    value.questionInfo = it.list!![0]
                    value.materials_list = it.materials_list
                    mView.refreshAdapter(position, it.list!![0])
                }
                mView.hideDialog()
            }, {
                mView.hideDialog()
            })
        addDispose(questionDetailDisposable)
    }

    override fun goToQuestionDetail(position: Int) {
        // Builds a one-element question list from the row's cached questionInfo. Nothing opens
        // until getQuestionDetail has filled that cache.
        val questionList = java.util.ArrayList<OnlineQuestionBean>()
        val questionInfo = allCommentList[position].data.questionInfo
        var chapterTitle = ""
        var childChapterTitle = ""
        if (questionInfo == null) {

        } else {
            // When no chapter name was passed in, the title is built from the question's own
            // chapter fields. The child title is filled only when a parent title exists. For
            // example, parent "A" and chapter "B" give childChapterTitle "B".
            if (!checkNotEmpty(chapterName)) {//如果没有传递过来章节名字的话 那里就取实时的章节名字
                chapterTitle = emptyWithDefault(
                    questionInfo.q_chapter_parent_title,
                    questionInfo.q_chapter_title ?: ""
                )
                if (questionInfo.q_chapter_parent_title != null && questionInfo.q_chapter_parent_title!!.isNotEmpty()) {
                    childChapterTitle = questionInfo.q_chapter_title ?: ""
                }
            } else {//否则就取传递过来的
                chapterTitle = chapterName
            }
            questionList.add(questionInfo)
        }
        if (questionList.isEmpty()) {
            LogUtils.d("question list is empty ")
            return
        }
        // The question list and materials are stored in QuestionConstants before navigation
        // instead of being passed as route arguments.
        QuestionConstants.setQuestionList(questionList)
        val materialsList = allCommentList[position].data.materials_list
        QuestionConstants.setMaterial(materialsList ?: java.util.ArrayList())

        ARouterUtils.getDetailRoute(
            chapterTitle,//章题目章节名称
            childChapterTitle,//子章节名称
            appID,//appId  商品ID
            appType,//appType 商品类型
            0,//tabIndex,
            if (tabType == "100") tabKeyId else "",//试卷id
            null,
            tabType,//tab_type	String			100表示刷题试卷答题页
            "",//chapter_id 	String			章节id
            "review",//action	String	O		不需要传值
            "default",//report_type	String	0		更新试卷时候才会用到 0，仅老选项内容不同并且解析更新的组卷，然后全部题目改答案，1变化比较大 是新组卷
            "default",
            sheetType,//sheet_type	String		试卷类型 casetest  批量测试   专项  special  其他 优化代码？
            0.0,
            "",
            0L,//temp_report_data_id 	long			临时report表id（就是进入AnswerActivity传输的临时reportDataId）(如果有值，则会自动显示答题卡及上一题)
            0L,//temp_upload_status_id 	long			临时uploadStatus id
            "",//report_data_id	String			reportDataId
            true,
            false,
            0L,
            false,
            false,
            false,
            tabKeyId
        ).navigation()

    }

    override fun addCommentReport(reportBean: OnLineReportData?, commentID: String, questionID: String?) {
        // The report type comes from getReportType. A null reportBean sends empty tag id and tag
        // name. Success is silent and only failures show a toast.
        val addReportDisposable = AllModelSingleton.getLeCommentModel()
            .addCommentReport(
                commentID,
                getReportType(),
                reportBean?.tags_id ?: "",
                reportBean?.tags_name ?: "",
                appID,
                appType
            ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(addReportDisposable)
    }

    override fun goToCommentReplyActivity(commentID: String) {
        // Opens the reply screen with the same context ids, plus the user id read fresh from
        // UserUtils.
        ARouterUtils.goToCommentReplyActivity(
            commentID, tabKeyId, tabType, commentSource,
            UserUtils.getBigUserID(), sheetType, questioID, appType, appID
        )
    }


    /**
     * Without the gag flag, only the delete request runs. With it, delete and gag run together
     * through zip and succeed only when both emit; an error from either goes to the single error
     * handler. On success a toast is shown and the list is reloaded.
     */
    override fun deleteComment(bean: TempCommentData, day: String, isGag: Boolean) {
        val deleteDisposable =
            AllModelSingleton.getLeCommentModel()
                .deleteComment(bean.comment_id, appID, appType)
        if (isGag) {
            val gagDisposable =
                AllModelSingleton.getLeCommentModel()
                    .userGag(bean.to_user_id, day, appID, appType)
            val zipDisposable = Observable.zip(
                deleteDisposable.subscribeOn(Schedulers.io()),
                gagDisposable.subscribeOn(Schedulers.io()),
                BiFunction<Any, Any, Boolean> { _, _ -> true }
            )
                .subscribeOn(
                    Schedulers.io()
                ).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    toastDeleteSuccess(isGag)
                    refreshData()
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
            addDispose(zipDisposable)
        } else {
            val onlyDeleteDisposable = deleteDisposable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    toastDeleteSuccess(isGag)
                    refreshData()
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
            addDispose(onlyDeleteDisposable)
        }
    }

    private fun toastDeleteSuccess(isGag: Boolean) {
        if (isGag) {
            ToastUtils.showShort("删除并禁言成功")
        } else {
            ToastUtils.showShort("删除成功")
        }
    }


    /**
     * A non-empty image that does not start with "http" is treated as a local file: it is
     * compressed with Luban, uploaded, and the first returned URL is posted with the comment. An
     * upload that returns no URLs posts the comment with an empty image. Empty or remote images go
     * straight to addComment.
     */
    override fun addCommentImg(
        commentContent: String,
        commentImg: String,
        commentID: String,//父类的ID
        toUserId: String,
        questioID: String
    ) {
        if (commentImg.isNotEmpty() && !commentImg.startsWith("http")) {
            val addImgDisposable = Observable.just(commentImg)
                .map { path ->
                    Luban.with(BaseApplication.context()).load(path).get()
                }
                .flatMap {
                    AllModelSingleton.getUploadModel()
                        .uploadImg(TiKuOnLineHelper.filesToMultipartBodyForComment(it))
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ uploadImg ->
                    addComment(
                        commentContent, if (uploadImg.size > 0) {
                            uploadImg[0] as String
                        } else {
                            ""
                        }, commentID, toUserId, questioID
                    )
                }, { throwable ->
                    throwable.printStackTrace()
                    ToastUtils.showShort(WebManager.setThrowable(throwable))
                })
            addDispose(addImgDisposable)
        } else {
            addComment(commentContent, commentImg, commentID, toUserId, questioID)
        }
    }

    /**
     * Edit variant of the upload flow. It also adds a watermark to the local image before
     * compressing it, and it finishes in editComment instead of addComment.
     */
    override fun addCommentImg(
        commentID: String,
        commentContent: String,
        commentImg: String
    ) {
        LogUtils.d(TAG, "评论上传图片---edit comment ")
        if (commentImg.isNotEmpty() && !commentImg.startsWith("http")) {
            val addImgDisposable =
                Observable.just(commentImg).map { path ->
                    val newImgPath: String =
                        ImageShowUtils.addImageWatermark(path)
                    newImgPath
                }.map { imPath ->
                    Luban.with(BaseApplication.context()).load(imPath).get()
                }.flatMap {
                    AllModelSingleton.getUploadModel()
                        .uploadImg(TiKuOnLineHelper.filesToMultipartBodyForComment(it))
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ uploadImg ->
                        editComment(
                            commentID,
                            commentContent, if (uploadImg.size > 0) {
                                uploadImg[0] as String
                            } else {
                                ""
                            }
                        )
                    }, {
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
            addDispose(addImgDisposable)
        } else {
            editComment(commentID, commentContent, commentImg)
        }
    }

    /**
     * Kept so getHotComment can dispose the previous hot request first. Without that, two rapid
     * refreshes could each append a full set of hot rows.
     */
    private var hotCommentDisposable: Disposable? = null

    private fun getHotComment() {
        hotCommentDisposable?.dispose()
        // The "最热评论" header is added before the requests start, so it is always the first row of
        // the rebuilt list.
        allCommentList.add(PinnedHeaderEntity(CommentListItemBean(), 1, "最热评论"))

        // zip waits for both the hot and the new response. The combining function appends the hot
        // rows and the "最新评论" header to allCommentList, then passes the new-comment list on to
        // setCommentData.
        val addCollDisposable = Observable.zip(
            getHotCommentO().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
            getNewCommentO().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
            BiFunction<CommentData, CommentData, List<CommentListItemBean>> { hotCommentBean, newCommentBean
                ->
                if (hotCommentBean.list.isNullOrEmpty()) {
                    hotCommentCount = 0
                    val commentBean = CommentListItemBean()
                    // A comment_id of "-1000" marks a placeholder row that is added when a section
                    // has no comments.
                    commentBean.comment_id = "-1000"
                    allCommentList.add(PinnedHeaderEntity(commentBean, 2, "最热评论"))
                } else {
                    for (hot in hotCommentBean.list!!) {
                        allCommentList.add(PinnedHeaderEntity(hot, 2, "最热评论"))
                    }
                    hotCommentCount = hotCommentBean.list!!.size
                }
                allCommentList.add(PinnedHeaderEntity(CommentListItemBean(), 1, "最新评论"))
                return@BiFunction newCommentBean.list ?: ArrayList<CommentListItemBean>()
            }
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setSegmentTabData()
                // getHotComment runs only from refreshData, which sets currentPage to 1, so a
                // success normally ends in refreshSuccess.
                if (currentPage == 1) {
                    mView.refreshSuccess()
                } else {
                    mView.loadMoreSuccess()
                }
                // Only the new-comment list decides paging, because hot comments are always a
                // single page.
                noMoreData = it.size < PAGE_SIZE
                setCommentData(it)
                if (scrollToNew) {
                    // Position 1 is the row just below the first header.
                    mView.recycleViewsmoothScrollToPosition(1)
                }
            }, {
                if (currentPage == 1) {
                    mView.refreshSuccess()
                } else {
                    mView.loadMoreSuccess()
                }
            })

        hotCommentDisposable = addCollDisposable
        addDispose(addCollDisposable)
    }

    /**
     * Loads only new comments for currentPage. A null list is replaced by an empty one, so page 1
     * can still add its placeholder. A failed page above 1 lowers currentPage, so the next
     * load-more asks for the same page.
     */
    private fun getCommentData() {
        val addCollDisposable = getNewCommentO().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setSegmentTabData()
                if (it.list == null || it.list!!.isEmpty()) {
                    it.list = java.util.ArrayList<CommentListItemBean>()
                }
                if (currentPage == 1) {
                    mView.refreshSuccess()
                } else {
                    mView.loadMoreSuccess()
                }
                if (it.list != null) {
                    noMoreData = it.list!!.size < PAGE_SIZE
                    setCommentData(it.list!!)
                }
                if (scrollToNew) {
                    mView.recycleViewsmoothScrollToPosition(1)
                }
            }, {
                if (currentPage == 1) {
                    mView.refreshSuccess()
                } else {
                    currentPage -= 1
                    mView.loadMoreSuccess()
                }
            })
        addDispose(addCollDisposable)
    }

    /**
     * Hot comments are always requested as page 1 with PAGE_SIZE. The endpoint is chosen by
     * tabType, then by commentSource; under "100", "sheet" and unknown sources use the same call.
     */
    private fun getHotCommentO(): Observable<CommentData> {
        return when (tabType) {
            "100" -> {//如果是刷题 走这边
                when (commentSource) {
                    "question" -> {
                        AllModelSingleton.getLeCommentModel()
                            .getSheetCommentByQuestionID(
                                questioID, tabKeyId, "hot", appID, appType,
                                page = 1, pageSize = PAGE_SIZE
                            )
                    }
                    "question_my" -> {
                        AllModelSingleton.getLeCommentModel()
                            .getMySheetCommentListByQuestionID(
                                questioID, tabKeyId, "hot", appID, appType,
                                page = 1, pagesize = PAGE_SIZE
                            )
                    }
                    "my" -> {//我的试卷评论列表
                        AllModelSingleton.getLeCommentModel()
                            .getMySheetCommentList(
                                tabKeyId, "hot",
                                chapterId, appID, appType,
                                page = 1, pagesize = PAGE_SIZE
                            )
                    }
                    "sheet" -> {//试卷的评论列表
                        AllModelSingleton.getLeCommentModel()
                            .getSheetCommentList(
                                tabKeyId, "hot",
                                appID, appType,
                                page = 1, pagesize = PAGE_SIZE
                            )
                    }
                    else -> {
                        AllModelSingleton.getLeCommentModel()
                            .getSheetCommentList(
                                tabKeyId, "hot",
                                appID, appType,
                                page = 1, pagesize = PAGE_SIZE
                            )
                    }
                }
            }
            else -> {
                when (commentSource) {
                    "question_my" -> {
                        AllModelSingleton.getLeCommentModel()
                            .getMyCommentListByQuestion(
                                questioID, tabKeyId, "hot", appID, appType,
                                page = 1,
                                pagesize = PAGE_SIZE
                            )
                    }
                    "question" -> {
                        AllModelSingleton.getLeCommentModel()
                            .getCommentByQuestionID(
                                questioID, tabKeyId, "hot", appID, appType,
                                page = 1,
                                pageSize = PAGE_SIZE
                            )
                    }
                    else -> {
                        AllModelSingleton.getLeCommentModel()
                            .getCommentByQuestionID(
                                questioID, tabKeyId, "hot", appID, appType,
                                page = 1,
                                pageSize = PAGE_SIZE
                            )
                    }
                }
            }
        }
    }

    /**
     * Same routing as getHotCommentO, but asks for "new" comments at currentPage. The "collection"
     * source sends "1" and no user id to getTiKuHomeComment, while the fallback sends lookUserId
     * instead.
     */
    private fun getNewCommentO(): Observable<CommentData> {
        return when (tabType) {
            "100" -> {//如果是刷题 走这边
                when (commentSource) {
                    "question" -> {
                        AllModelSingleton.getLeCommentModel()
                            .getSheetCommentByQuestionID(
                                questioID, tabKeyId, "new", appID, appType,
                                page = currentPage, pageSize = PAGE_SIZE
                            )
                    }
                    "question_my" -> {
                        AllModelSingleton.getLeCommentModel()
                            .getMySheetCommentListByQuestionID(
                                questioID, tabKeyId, "new", appID, appType,
                                page = currentPage, pagesize = PAGE_SIZE
                            )
                    }
                    "my" -> {//我的试卷评论列表
                        AllModelSingleton.getLeCommentModel()
                            .getMySheetCommentList(
                                tabKeyId, "new",
                                chapterId, appID, appType,
                                page = currentPage, pagesize = PAGE_SIZE
                            )
                    }
                    else -> {//试卷的评论列表
                        AllModelSingleton.getLeCommentModel()
                            .getSheetCommentList(
                                tabKeyId, "new",
                                appID, appType, currentPage, PAGE_SIZE
                            )
                    }
                }
            }
            else -> {
                when (commentSource) {
                    "question_my" -> {
                        AllModelSingleton.getLeCommentModel()
                            .getMyCommentListByQuestion(
                                questioID, tabKeyId,
                                "new", appID, appType,
                                page = currentPage, pagesize = PAGE_SIZE
                            )
                    }
                    "question" -> {
                        AllModelSingleton.getLeCommentModel()
                            .getCommentByQuestionID(
                                questioID, tabKeyId, "new", appID, appType, page = currentPage,
                                pageSize = PAGE_SIZE
                            )
                    }
                    "collection" -> {
                        AllModelSingleton.getLeCommentModel()
                            .getTiKuHomeComment(
                                tabKeyId, "1", "", chapterId, "new",
                                appID, appType, currentPage, PAGE_SIZE
                            )
                    }
                    else -> {
                        AllModelSingleton.getLeCommentModel()
                            .getTiKuHomeComment(
                                tabKeyId, "", lookUserId, chapterId, "new",
                                appID, appType, currentPage, PAGE_SIZE
                            )
                    }
                }
            }
        }
    }

    /**
     * On page 1, rows are appended to allCommentList and the whole list is shown. On later pages,
     * rows are gathered in tempCommentList and appended by the view. An empty page 1 adds a
     * placeholder only for the question, sheet and question_my sources.
     */
    private fun setCommentData(mList: List<CommentListItemBean>) {
        tempCommentList.clear()
        if (mList.isEmpty() && currentPage == 1) {//所有数据为空，医路那边必须有个空数据
            when (commentSource) {
                "question",
                "sheet",
                "question_my"
                -> {
                    val commentBean = CommentListItemBean()
                    commentBean.comment_id = "-1000"
                    allCommentList.add(PinnedHeaderEntity(commentBean, 2, "最新评论"))
                }
                else -> {
                }
            }
        } else {
            for ((i, mInfo) in mList.withIndex()) {
                if (currentPage == 1) {
                    if (wrongCommentAdBean != null) {
                        // The ad is attached to the tenth item (index 9) of page 1. A first page
                        // with only 8 items shows no ad.
                        if (i == 9) {
                            mInfo.isHaveAdvertisement = true
                            mInfo.advertisementImgUrl = wrongCommentAdBean!!.getImg_url()
                            mInfo.advertisementUrl = wrongCommentAdBean!!.getAnd_url()
                            mInfo.advertisementType = wrongCommentAdBean!!.getType()
                        }
                    }
                    allCommentList.add(PinnedHeaderEntity(mInfo, 2, "最新评论"))
                } else {
                    tempCommentList.add(PinnedHeaderEntity(mInfo, 2, "最新评论"))
                }
            }
        }
        if (currentPage == 1) {
            mView.showCommentData(allCommentList)
        } else {
            mView.addCommentData(tempCommentList)
        }
    }

    /**
     * 初始化titleLayout
     */
    override fun initTitleLayout() {
        // Sets the title, the collected-list visibility and the bottom bar per source. The "sheet"
        // source without "100" gets no title here. Any unmatched source outside "100" leaves the
        // layout unchanged.
        if (isHideTitleBar) {
            mView.hideTitleLayout()
        }
        if (tabType == "100") {
            if ("my" == commentSource) {//如果是我的
                mView.setGoneCollRecycleView(true)
                mView.hideBottomLayout()
                // The chapter name is used as the title, with "我的评论" as the default.
                val titleText: String = emptyWithDefault(chapterName, "我的评论")
                mView.setTitle(titleText)
            } else if ("question_my" == commentSource) {//医路领航我的那边
                mView.setGoneCollRecycleView(true)
                val titleText: String = emptyWithDefault(chapterName, "我的评论")
                mView.setTitle(titleText)
            } else {
                mView.setGoneCollRecycleView(true)
                mView.setTitle("评论")
            }
        } else {
            when (commentSource) {
                "sheet" -> {//试卷报告的评论界面
                    mView.setGoneCollRecycleView(true)
                    mView.setGoneRecycleView(false)
                }
                "question" -> {//医路处的评论
                    mView.setGoneCollRecycleView(true)
                    mView.setTitle("评论")
                }
                "my" -> {
                    val titleText: String = emptyWithDefault(chapterName, "我的评论")
                    mView.setTitle(titleText)
                    mView.hideBottomLayout()
                    mView.setGoneCollRecycleView(true)
                }
                "question_my" -> {//医路领航我的评论
                    mView.setGoneCollRecycleView(true)
                    mView.setTitle("我的评论")
                }
                "collection" -> {//题库首页收藏评论
                    val titleText: String = emptyWithDefault(chapterName, "评论")
                    mView.setTitle(titleText)
                    mView.hideBottomLayout()
                    mView.setGoneCollRecycleView(true)
                }
                else -> {
                }
            }
        }
    }

    /**
     * 获取举报的原因
     */
    private fun getReportList_2() {
        // Replaces reportList on success. A failure is ignored, so the previous list is kept,
        // which starts empty.
        val addReportDisposable = AllModelSingleton.getLeCommentModel()
            .getReportList(appID, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it != null) {
                    reportList = it.list
                }
            }, {
            })
        addDispose(addReportDisposable)
    }

    private fun getReportType(): String {
        // Maps the context to a report type: "100" with "sheet" gives "8", "100" with any other
        // source gives "7", and every other tabType gives "1".
        when (tabType) {
            "100" -> {
                return if (commentSource == "sheet") {
                    "8"
                } else {
                    "7"
                }
            }
            else -> {
                return "1"
            }
        }
    }

    private fun getCollCommentList() {
        // Always uses getCommentByQuestionID with "coll", whatever tabType is, and appends each
        // page to collCommentList. The view receives the whole accumulated list each time.
        val questionDetailData = AllModelSingleton.getLeCommentModel()
            .getCommentByQuestionID(
                questioID, tabKeyId, "coll", appID, appType,
                page = collCurrentPage,
                pageSize = PAGE_SIZE
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.setVisibleTab(isHaveNewAndHot)
                if (it?.list != null) {
                    collNoMoreData = it.list!!.size < PAGE_SIZE

                    for (mInfo in it.list!!) {
                        collCommentList.add(PinnedHeaderEntity(mInfo, 2, "收藏评论"))
                    }
                }
                // Page 1 with no collected items gets a "-1000" placeholder beneath the header.
                if ((it.list == null || it.list!!.isEmpty()) && collCurrentPage == 1) {//所有数据为空，医路那边必须有个空数据
                    val commentBean = CommentListItemBean()
                    commentBean.comment_id = "-1000"
                    collCommentList.add(PinnedHeaderEntity(commentBean, 2, "收藏评论"))
                }
                mView.showCollCommentdata(collCommentList)
                if (collCurrentPage == 1) {
                    mView.refreshSuccess()
                } else {
                    mView.loadMoreSuccess()
                }
                mView.hideDialog()
            }, {
                mView.hideDialog()
                if (collCurrentPage == 1) {
                    mView.refreshSuccess()
                } else {
                    collCurrentPage -= 1
                    mView.loadMoreSuccess()
                }
            })
        addDispose(questionDetailData)
    }


    /**
     * 动态显示顶部tab
     */
    private fun setSegmentTabData() {
        // Runs after each successful main-list load. Under "100", the my-comment sources keep the
        // tab bar unchanged. Otherwise the question source also reloads the collected list, so
        // every main refresh refetches collections too.
        if ("100" == tabType) {//如果是刷题界面 特殊处理
            if ("question_my" == commentSource || "my" == commentSource) {
                return
            }
            val tabTitles = arrayOf("最热", "最新")
            mView.setVisibleTab(true)
            mView.showTab(tabTitles)
        } else {
            val tabTitles = arrayOf("最热", "最新", "收藏")
            mView.setVisibleTab(commentSource == "question")
            if (commentSource == "question") {//医路领航的我也请求一遍
                refreshCollData()
            }
            mView.showTab(tabTitles)
        }
    }

    private fun addComment(
        commentContent: String,
        commentImg: String,
        commentID: String,
        toUserID: String,
        questioID: String
    ) {

        // A question id set on the presenter takes priority over the one passed in; the argument
        // is used only when the field is empty.
        val questionID = if (this.questioID.isNotEmpty()) {
            this.questioID
        } else {
            questioID
        }
        val addCollDisposable: Observable<Any>
        // Picks the add endpoint: under "100", "sheet" posts to the sheet and other sources post
        // to the sheet question; otherwise the regular question endpoint is used.
        if (tabType == "100") {
            addCollDisposable = if (commentSource == "sheet") {
                AllModelSingleton.getLeCommentModel()
                    .addSheetComment(
                        tabKeyId, commentContent, commentImg, appID, appType, commentID, toUserID
                    )
            } else {
                AllModelSingleton.getLeCommentModel()
                    .addSheetCommentByQuestion(
                        questionID,
                        tabKeyId, commentContent, commentImg, appID, appType, commentID, toUserID
                    )
            }
        } else {
            addCollDisposable = AllModelSingleton.getLeCommentModel()
                .addComment(
                    questionID, tabKeyId, commentContent, appID, appType, commentImg, commentID,
                    toUserID
                )
        }


        val addComment =
            addCollDisposable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    UMEventUtils.onEvent("user_publish_comment", HashMap())
                    // A map response whose code is not the string "200" shows the server message
                    // and skips every success step below.
                    if (it is LinkedTreeMap<*, *>) {//获取到链表类，可以通过键获取到值
                        if (it["code"] != "200") {
                            val message = it["message"] as String
                            ToastUtils.showShort(message)
                            return@subscribe
                        }
                    }
                    // After a successful post the list scrolls to the newest comments. A
                    // "refresh_comment_state" event is posted, the my-comment status is updated,
                    // and the list is rebuilt from page 1.
                    scrollToNew = true
                    EventBus.getDefault().post("refresh_comment_state")
                    isHaveMyComment = true
                    setCommentIsHaveMy()
                    refreshData()
                }, {
                    // On a network error the scroll flag is cleared, so the next load does not
                    // jump.
                    scrollToNew = false
                    val message = WebManager.setThrowable(it)
                    ToastUtils.showShort(message)
                })
        addDispose(addComment)
    }

    private fun editComment(commentID: String, commentContent: String, commentImg: String) {
        // Applies the same "200" code check as addComment, but on success only reloads the list,
        // with no scroll and no event.
        val addEditDisposable: Observable<Any> = AllModelSingleton.getLeCommentModel()
            .editComment(
                commentID, commentContent, commentImg, appID, appType
            )
        val addComment = addEditDisposable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it is LinkedTreeMap<*, *>) {//获取到链表类，可以通过键获取到值
                    if (it["code"] != "200") {
                        val message = it["message"] as String
                        ToastUtils.showShort(message)
                        return@subscribe
                    }
                }
                refreshData()
            }, {
                val message = WebManager.setThrowable(it)
                ToastUtils.showShort(message)
            })
        addDispose(addComment)
    }


    fun setIsShowNote() {
        // The note option is hidden only for the "100" tab with the "sheet" source.
        if ("100" == tabType && "sheet" == commentSource) {
            mView.setIsShowNote(false)
        } else {
            mView.setIsShowNote(true)
        }

    }

    override fun setCommentIsHaveMy() {
        // The second argument is true for every source except question_my and sheet.
        mView.showMyCommentStatus(
            isHaveMyComment,
            commentSource != "question_my" && commentSource != "sheet"
        )
    }

}

/*
 * Presenter for a random-question setup screen. initData reads the app identifiers from the
 * bundle. refresh then loads the random configuration, which decides how the chapter and year
 * choices are laid out, and also loads the participant count. requestQuestionList combines the
 * chosen ids, fetches the questions and their materials together, and hands the result to the view
 * after a three-second notice. It reads tab key ids from answerCardData, so it needs an earlier
 * successful refresh. Every subscription is registered through addDispose so it ends with the
 * presenter.
 */
package com.cyrolia.module_tiku_online.presenter

import android.os.Bundle

import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineRandomBean
import com.cyrolia.lib_model.bean.online.OnLineChapterBean
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.uiThread
import com.cyrolia.lib_model.extensions.waitSeconds
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.widget.RandFlowLayout
import com.cyrolia.module_tiku_online.contract.TiKuOnlineRandomContract

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TiKuOnlineRandomPresenter : BasePresenter<TiKuOnlineRandomContract.View>(),
    TiKuOnlineRandomContract.Presenter {
    /**
     * Filled in by initData and sent with every request below.
     */
    var app_id: String = ""
    var app_type: String = ""
    /**
     * Falls back to "4" when the bundle has no tab_type.
     */
    var tab_type: String = ""

    var user_id: String? = null
    /**
     * Holds the latest refresh result. requestQuestionList takes its tab key ids from here, so
     * while this is null the tab key id stays empty.
     */
    var answerCardData: TiKuOnlineRandomBean? = null

    /**
     * Copied from the question tab config on each refresh. A value of "1" forces the separate
     * chapter and year flows.
     */
    var is_complete_questions: String? = null

    override fun initData(bundle: Bundle?) {
        app_id = bundle?.getString("app_id").detailAppId()
        app_type = bundle?.getString("app_type").detailAppType()
        tab_type = bundle?.getString("tab_type") ?: "4"
        user_id = UserUtils.getBigUserID()
    }

    /**
     * Starts two independent requests, so the scope flows and the participant count can arrive in
     * either order.
     */
    override fun refresh() {
        val questionTab = TiKuOnLineHelper.getQuestionTab(app_type)
        is_complete_questions = questionTab?.is_complete_questions
        mView.showWaitDialog("加载中")
        val subscribeReviewer = AllModelSingleton.getLeModel()
            .getRandomData(app_id, app_type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    mView.hideDialog()
                    answerCardData = it
                    it?.let {
                        val hasChapter =
                            !it.chapter_list.isNullOrEmpty()
                        val hasYear = !it.year_list.isNullOrEmpty()

                        // Example: flag "0", three chapters and an empty year list gives hasYear
                        // false, so this branch runs. It calls showChapterFlow(false, false,
                        // chapters, false) and showYearFlow(false, true, [], false). A null list
                        // skips its flow entirely. If both lists are non-empty and the flag is not
                        // "1", the combined scope flow is used instead.
                        if (is_complete_questions == "1" || !hasChapter || !hasYear) {
                            it.chapter_list?.let { it1 ->
                                mView.showChapterFlow(
                                    false,
                                    hasYear,
                                    it1,
                                    false
                                )
                            }
                            it.year_list?.let { it1 ->
                                mView.showYearFlow(
                                    false,
                                    hasChapter,
                                    it1,
                                    false
                                )
                            }
                        } else {
                            // Locked unless the server returns exactly "1", so a null value also
                            // counts as locked.
                            val isLock =
                                "1" != it.is_rand_chapter_unlock
                            mView.showTopicScopeFlow(
                                isLock,
                                it.chapter_list ?: ArrayList(),
                                it.year_list ?: ArrayList()
                            )
                        }
                        mView.showTypeFlow()
                        mView.showNumberFlow()
                        mView.showFromFlow()
                        mView.showModeFlow()
                        it.is_review?.let { review ->
                            if ("1" == review)
                                mView.showReview()
                        }
                        // The unlock type is set before the bean goes to the view. A null
                        // btn_unlock_info skips the assignment, and null is passed on.
                        it.btn_unlock_info?.double_unlock_type = "rand_question"
                        mView.showBtnLock(it.btn_unlock_info)
                        mView.showDataSuccess(it)
                    }
                },
                {
                    mView.hideDialog()
                    it.printStackTrace()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }
            )
        addDispose(subscribeReviewer)

        val subscribePerson = AllModelSingleton.getLeModel()
            .getRandomPerson(app_id, app_type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    mView.showPersonNumber(it)
                },
                {
                    // Any failure shows a count of "0" instead of a toast.
                    mView.showPersonNumber("0")
                }
            )
        addDispose(subscribePerson)
    }

    override fun requestQuestionList(
        yearIdList: MutableList<String>,
        chapterIdList: MutableList<String>,
        type: String,
        num: String,
        source: String
    ) {
        mView.showWaitDialog("正在为您筛选符合条件的题目...")
        /** chapter_tab_key_id  year_tab_key_id  */
        var tabKeyId = ""
        // The tab key follows the chapter selection. Example: chapters [c1] and years [y1, y2] use
        // chapter_tab_key_id and request ids "c1,y1,y2". With no chapters selected,
        // year_tab_key_id is used.
        if (chapterIdList.size > 0) {
            answerCardData?.tabids?.chapter_tab_key_id?.let {
                tabKeyId = it
            }
        } else {
            answerCardData?.tabids?.year_tab_key_id?.let {
                tabKeyId = it
            }
        }
        // Appends the year ids into the caller's chapter list, so one comma-joined string carries
        // both kinds of id.
        chapterIdList.addAll(yearIdList)

        val ids = chapterIdList.joinToString(",") { it }
        val questionListObservable = AllModelSingleton.getLeModel()
            .getRandomQuestionList(app_id, app_type, ids, type, num, source)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // Requests materials for the same ids, with empty strings for the remaining arguments.
        val materials = AllModelSingleton.getLeModel()
            .getQuestionMaterials("", "", ids, "", app_id, app_type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // zip emits only once both requests succeed. An error from either goes to the error
        // handler below. Every user_answer is cleared so the answer card starts unanswered.
        val subscribeReviewer = Observable.zip(
            questionListObservable, materials,
            { t1, t2 ->
                t1.forEach { it.user_answer = "" }
                TiKuOnlineAnswerCardBean(
                    null,
                    t1,
                    t2
                )
            }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    mView.hideDialog()
                    // An empty or missing list leaves the user on this screen with a toast.
                    if (it?.list.isNullOrEmpty()) {
                        ToastUtils.showShort("没有符合条件的题目\n请修改组题范围")
                    } else {
                        val chapterSize = it.list!!.size
                        mView.showWaitDialog("共 $chapterSize 道题目符合条件\n正在进入...")
                        // The count message stays up for three seconds before the view opens the
                        // question list with the tab key chosen above. This delayed subscription
                        // is disposed with the presenter too.
                        val subscribe = waitSeconds(3) {
                            uiThread {
                                mView.hideDialog()
                                mView.showQuestionList(it, tabKeyId)
                            }
                        }
                        addDispose(subscribe)
                    }
                },
                {
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                    it.printStackTrace()
                }
            )
        addDispose(subscribeReviewer)
    }


    /**
     * Sends "3" and the given type to clearLock. On success the view is told to unlock the button.
     * On failure only a toast is shown.
     */
    override fun requestUnLock(type: String) {
        val subscribe = AllModelSingleton.getLeAppModel()
            .clearLock("", "3", type, app_id, app_type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    mView.unlockBtnSuccess()
                },
                {
                    it.printStackTrace()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }
            )
        addDispose(subscribe)
    }

    /**
     * Returns ids for the flow's selection. With isType the item tag is read as a String, and a
     * non-string tag becomes "". Otherwise the tag is cast to OnLineChapterBean and its id is
     * used. If flow.flow is null the list stays empty. Any exception, such as a failed cast, is
     * printed and the ids gathered so far are returned.
     */
    override fun getSelectList(
        flow: RandFlowLayout,
        isType: Boolean
    ): ArrayList<String> {
        var chapterIdList = ArrayList<String>()
        try {
            val flowLayout = flow.flow
            flowLayout?.let {
                // In select-all mode, every unlocked item except the "all" entry is taken from
                // mList rather than from the layout's selection.
                if (flow.isSelectAll) {
                    if (isType) {
                        flow.mList?.forEach {
                            if (!it.isLock && !it.isAll) {
                                chapterIdList.add(it.tag as? String ?: "")
                            }
                        }
                    } else {
                        flow.mList?.forEach {
                            if (!it.isLock && !it.isAll) {
                                chapterIdList.add((it.tag as OnLineChapterBean).id)
                            }
                        }
                    }
                } else {
                    chapterIdList = ArrayList()
                    flowLayout.selectedList.forEach { item ->
                        flow.getItemBean(item.toString().toInt())?.let {
                            if (isType) {
                                chapterIdList.add(it.tag as? String ?: "")
                            } else {
                                chapterIdList.add((it.tag as OnLineChapterBean).id)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return chapterIdList
    }

    /**
     * Fire-and-forget increment of the participant count. The result is ignored and errors are
     * only printed.
     */
    override fun requestAddPersonNumber(appId: String?, appType: String?, userId: String?) {
        val s = AllModelSingleton.getLeModel()
            .addRandomPerson(app_id, app_type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                },
                {
                    it.printStackTrace()
                }
            )
        addDispose(s)
    }
}

/*
 * Loads one exam sheet's introduction, fills the view with it and routes the user into the exam
 * and its related screens. initData reads the ids from the Bundle. getSheetExamInfo then fetches
 * the sheet, stores it in mData and hands it to showData, which fills the view and caches the
 * server timestamps as strings. startExam and enterExamPage work only once mData is loaded and
 * unlocked; they fetch questions and materials together, store them in QuestionConstants and
 * navigate. Unlocking runs through checkUnLock, the UnlockHelper callbacks and clearLock, whose
 * success calls refresh to reload the sheet.
 */
package com.cyrolia.module_tiku.presenter

import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.QuestionConstants
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.SheetInfoNewBean
import com.cyrolia.lib_model.bean.tiku.MaterialsBean
import com.cyrolia.lib_model.bean.tiku.SheetQuestionBean
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.help.UnlockHelper
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.util.TimeUtil
import com.cyrolia.module_tiku.contract.FindExamIntroduceContract

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class FindExamIntroducePresenter :
    BasePresenter<FindExamIntroduceContract.View>(), FindExamIntroduceContract.Presenter {
    /**
     * Sheet id from the "sheet_id" extra; it is sent as the sheet id and as tab_key_id by every
     * request and navigation here.
     */
    private var mSheetID = ""
    /**
     * Server timestamps in seconds, kept as strings, for the end, start and current time; they
     * stay "0" until showData runs, and an empty server value also becomes "0" so toLong does not
     * fail on it.
     */
    private var endTime = "0"
    private var startTime = "0"
    private var currentTime = "0"
    private var sheetTypeId = ""
    /**
     * Shown title, set by showData from exam_title or, when that is empty, sheet_title; lookBack
     * sends it and it is empty before the first load.
     */
    private var title = ""
    var appId = ""
    var appType = ""
    /**
     * Created only when the view is a Fragment; when it stays null, checkUnLock shows nothing.
     */
    var unLockHelper: UnlockHelper? = null
    /**
     * Last loaded sheet; null until getSheetExamInfo succeeds, and every method that reads it does
     * nothing or falls back to defaults while it is null.
     */
    var mData: SheetInfoNewBean? = null
    /**
     * Both sheet_id and sheet_type are required; if either is missing the screen shows a toast and
     * finishes before the unlock helper is created.
     */
    override fun initData(bundle: Bundle?) {
        appId = detailAppId(bundle?.getString("app_id"))
        appType = detailAppType(bundle?.getString("app_type"))
        mSheetID = bundle?.getString("sheet_id") ?: ""
        sheetTypeId = bundle?.getString("sheet_type") ?: ""
        if (TextUtils.isEmpty(mSheetID) || TextUtils.isEmpty(sheetTypeId)) {
            ToastUtils.showShort("跳转链接错误")
            mView.finishActivity()
            return
        }
        (mView as? Fragment)?.let { unLockHelper = UnlockHelper(it.activity) }
    }

    /**
     * Reloads with the stored sheet id; clearLock calls it after a successful unlock so the new
     * is_unlock state is shown.
     */
    override fun refresh() {
        getSheetExamInfo(mSheetID)
    }

    /**
     * Shows a waiting dialog, fetches on the io scheduler and handles the result on the main
     * thread. The returned bean is given the app ids and the "sheet" unlock fields, so it carries
     * them when checkUnLock passes mData to UnlockHelper.init.
     */
    override fun getSheetExamInfo(sheet_id: String) {
        mView.showWaitDialog("加载中")
        val disposable = AllModelSingleton.leModel.getSheetListInfo(sheet_id, appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ detailBean ->
                detailBean.appId = appId
                detailBean.appType = appType
                detailBean.double_unlock_type = "sheet"
                detailBean.double_chapter_id = sheet_id
                mData = detailBean
                showData(detailBean)
                mView.hideDialog()
                // getLiveInfo ignores the class id and only hides the dialog and the live button.
                getLiveInfo(detailBean.class_id)
            }, { e ->
                mView.hideDialog()
                e.printStackTrace()
                ToastUtils.showShort(WebManager.setThrowable(e))
            })
        // The subscription is handed to addDispose, like every request in this presenter.
        addDispose(disposable)
    }

    /**
     * Does not use cate_id; it hides the waiting dialog and the live button.
     */
    override fun getLiveInfo(cate_id: String) {
        mView.hideDialog()
        mView.hideLiveBtn()
    }

    override fun clearLiveLock(type: String, appId: String?, appType: String?) {
        mData?.apply {
            if (!StringUtils.isEmpty(class_id) && class_id != "0") {
            }
        }
    }

    /**
     * Fills the view from the bean and records the timestamp fields that enterExamPage later
     * checks.
     */
    private fun showData(detailBean: SheetInfoNewBean) {
        endTime = if (detailBean.date_end.isNullOrEmpty()) "0" else detailBean.date_end
        startTime = if (detailBean.date_start.isNullOrEmpty()) "0" else detailBean.date_start
        currentTime = if (detailBean.current_time.isNullOrEmpty()) "0" else detailBean.current_time
        title = if (!StringUtils.isEmpty(detailBean.exam_title)) detailBean.exam_title else detailBean.sheet_title
        // Server text uses "&&" as the line break marker, so each one becomes a newline before
        // display.
        detailBean.explain?.let { mView.showIntroduceContent(it.replace("&&", "\n")) }
        mView.showExamTitle(title)
        mView.showExamType(detailBean.exam_words)
        mView.showTotalScore("${detailBean.cache_total_score}分")
        mView.showTotalQuestionNum("${detailBean.cache_topic_num}题")
        // Rank button: for a real exam (is_exam "1") it appears only once current time reaches
        // date_end, otherwise once it reaches date_start. For example, current 1000 and end 2000
        // keeps it hidden for an exam.
        if (detailBean.is_exam() == "1") {
            if (currentTime.toLong() < endTime.toLong()) {
                mView.hideRankBtn()
            } else {
                mView.showRankBtn()
            }
        } else {
            if (currentTime.toLong() < startTime.toLong()) {
                mView.hideRankBtn()
            } else {
                mView.showRankBtn()
            }
        }
        // Score display: for an exam the first flag is true only when current time is strictly
        // past date_end and the user has answered. At current equal to end the rank button shows
        // but the score does not. For other sheets the answer flag alone decides. The third flag
        // marks exam mode.
        if (detailBean.is_exam() == "1") {
            if (currentTime.toLong() > endTime.toLong()) {
                if (detailBean.is_answer() == "1") {
                    mView.showUserScore(true, detailBean.score, true)
                } else {
                    mView.showUserScore(false, detailBean.score, true)
                }
            } else {
                mView.showUserScore(false, detailBean.score, true)
            }
        } else {
            if (detailBean.is_answer() == "1") {
                mView.showUserScore(true, detailBean.score, false)
            } else {
                mView.showUserScore(false, detailBean.score, false)
            }
        }
        // exam_time is in minutes and becomes HH:MM:00; for example 90 gives 1 and 30, so
        // "01:30:00", and 600 gives "10:00:00". An empty value shows a fixed three hours.
        if (detailBean.exam_time.isNotEmpty()){
            val num1 = detailBean.exam_time.toInt() / 60 // 小时
            val num2 = detailBean.exam_time.toInt() % 60 // 分钟
            val time =
                StringBuffer().append(if (num1 <= 9) "0${num1}" else num1).append(":")
                    .append(if (num2 <= 9) "0${num2}" else num2).append(":").append("00")
            mView.showExamTime(time.toString())
        }else {
            mView.showExamTime("03:00:00")
        }
        mView.showCommentCount(detailBean.comment_count)
        // Receives the raw server strings, not the "0"-defaulted fields, so the view applies its
        // own parsing.
        mView.setStartBtn(
           detailBean.is_exam(),
           detailBean.is_unlock, detailBean.is_answer(),
           detailBean.button_type,
           detailBean.date_start,
           detailBean.date_end,
           detailBean.exam_time,
           detailBean.current_time,
           detailBean.into_exam_time
        )
        // These locals shadow the fields and hold Long values only for the date range text; an
        // empty string gives 0.
        val startTime = if (detailBean.date_start.isNullOrEmpty()) {
            if (detailBean.date_start.isEmpty()) 0L else detailBean.date_start.toLong()
        } else {
            detailBean.date_start.toLong()
        }
        val endTime = if (detailBean.date_end.isNullOrEmpty()) {
            if (detailBean.date_end.isEmpty()) 0L else detailBean.date_end.toLong()
        } else {
            detailBean.date_end.toLong()
        }
        // A server-provided open_exam_time text takes precedence over the formatted "start 至 end"
        // range.
        if (!StringUtils.isEmpty(detailBean.open_exam_time)) {
            mView.showStartTime(detailBean.open_exam_time!!)
        } else {
            mView.showStartTime(TimeUtil.getStringByLongDate(startTime) + " 至 " + TimeUtil.getStringByLongDate(endTime))
        }
    }

    /**
     * A locked sheet (is_unlock "0") does nothing here. A real exam does not enter directly; it
     * shows pop_prompt in a dialog, and nothing appears when pop_prompt is null. Other sheets go
     * straight to enterExamPage.
     */
    override fun startExam(currentTime: Long) {
        mData?.apply {
            if (this.is_exam() == "1") {
                if ("0" != this.is_unlock) {
                    pop_prompt?.let { mView.showCarefulDialog(it) }
                }
            } else {
                if ("0" != this.is_unlock) {
                    enterExamPage(currentTime)
                }
            }
        }

    }

    /**
     * currentTime is in milliseconds while the stored times are in seconds, hence the
     * multiplication by 1000 below.
     */
    override fun enterExamPage(currentTime: Long) {
        val data = mData ?: return
        if (data.is_unlock == "0") {
            return
        }
        // A currentTime of 0 skips the whole block, including loading. When date_end was empty,
        // endTime is "0", so any nonzero currentTime gets the ended toast.
        if (endTime.isNotEmpty() && currentTime != 0L) {
            if (endTime.toLong() * 1000 < currentTime) {
                ToastUtils.showShort("模考已结束")
                return
            }
            if (startTime.toLong() * 1000 > currentTime) {
                ToastUtils.showShort("模考还未开始")
                return
            }
            mView.showWaitDialog("加载题目")
            // Both requests run on io with empty filter arguments. zip waits for one emission from
            // each and pairs them; a failure in either goes to the error callback.
            val sheetQuestionObservable = AllModelSingleton.leModel.getSheetQuestionList(mSheetID, "", "", appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val getQuestionMaterials =
                AllModelSingleton.leModel.getQuestionMaterials(mSheetID, "", "", "", appId, appType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            val disposable =
                Observable.zip(
                    sheetQuestionObservable,
                    getQuestionMaterials,
                    BiFunction<List<OnlineQuestionBean>, List<MaterialsBean>, SheetQuestionBean> { list1, list2 ->
                        SheetQuestionBean(list1.toMutableList(), list2.toMutableList())
                    }
                ).subscribe({ questionBean ->
                    mView.hideDialog()
                    // An empty question list only shows a toast and does not navigate.
                    if (null != questionBean) {
                        if (questionBean.list.size == 0) {
                            ToastUtils.showShort("题目上传中，请稍后重试")
                        } else {
                            // Each question's user_answer is cleared before the list is stored, so
                            // the detail screen starts with no answers filled in.
                            val questionList = arrayListOf<OnlineQuestionBean>()
                            for (item in questionBean.list) {
                                item.user_answer = ""
                                questionList.add(item)
                            }
                            QuestionConstants.setQuestionList(questionList)
                            QuestionConstants.setMaterial(questionBean.material)
                            // A non-numeric exam_time, date_start or submit_time throws here.
                            // Navigation is then dropped with a short message, though the question
                            // list has already been stored.
                            try {
                                // Example: exam_time 120 gives 7,200,000 ms. With date_start 1000
                                // s (1,000,000 ms) and currentTime 1,600,000 ms, remainTime is
                                // 7,200,000 minus 600,000, which is 6,600,000. remainTime is taken
                                // before the submit_time step, so that step changes only examTime:
                                // a submit_time of 30 lowers it by 1,800,000 to 5,400,000, never
                                // below 0.
                                var examTime = data.exam_time.toLong() * 60 * 1000
                                val startTime = data.date_start.toLong() * 1000
                                val remainTime: Long
                                if (data.is_exam() == "1") {
                                    remainTime = examTime - (currentTime - startTime)
                                    if (data.submit_time != null) {
                                        examTime -= data.submit_time!!.toLong() * 60 * 1000
                                        if (examTime < 0) {
                                            examTime = 0L
                                        }
                                    }
                                } else {
                                    // For sheets that are not exams the full duration is passed
                                    // and submit_time does not reduce it.
                                    remainTime = examTime
                                }
                                // A total score that cannot be parsed is sent as 0.0 instead of
                                // aborting navigation.
                                val total_score = try {
                                    data.cache_total_score.toDouble()
                                } catch (e: Exception) {
                                    0.0
                                }
                                // The first route argument receives sheet_title.
                                val sheetType = data.sheet_title
                                val category =
                                    if ("1" == data.is_exam()) "exam_gufen" else "exam_default"
                                val score_explain = data.score_explain
                                // The detail route is opened in exam mode with tab type "100". The
                                // final boolean is true for sheets that are not real exams.
                                ARouterUtils.getDetailRoute(
                                    sheetType,
                                    null,
                                    appId,
                                    appType,
                                    0,
                                    mSheetID,
                                    "",
                                    "100",
                                    "",
                                    "default",
                                    "exam",
                                    category,
                                    sheetTypeId,
                                    total_score,
                                    score_explain,
                                    //还剩多少时间
                                    remainTime,
                                    //一共需要加载多少时间
                                    examTime,
                                    // 是否是续作，后台返回的提交时间（单位:分钟）
                                    data.submit_time ?: "",
                                    "1" != data.is_exam(),
                                    tab_key_id = mSheetID
                                ).navigation()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                ToastUtils.showShort("模考数据异常，请稍后重试")
                            }
                        }
                    }
                }, { e ->
                    mView.hideDialog()
                    e.printStackTrace()
                    ToastUtils.showShort(WebManager.setThrowable(e))
                })
            addDispose(disposable)
        }
    }

    /**
     * Opens the review screen. Before the first load the title is empty and the category falls
     * back to exam_default.
     */
    override fun lookBack() {
        LogUtils.d("find exam user score ----->${mData?.score}")
        // The elvis operator binds tighter than ==, so a null mData compares "0" with "1" and
        // picks exam_default; the same expression recurs below.
        ARouter.getInstance()
            .build("/online/ExamReviewActivity")
            .withString("tab_type", "100")
            .withString("title", title)
            .withString("sheet_category", if (mData?.is_exam() ?: "0" == "1") "exam_gufen" else "exam_default")
            .withString("sheet_type", sheetTypeId)
            .withString("tab_key_id", mSheetID)
            .withString("app_id", appId)
            .withString("app_type", appType)
            .navigation()
    }

    /**
     * Opens the answer card in review mode with type 1 for wrong questions; toColl uses the same
     * screen with type 2 for favourites.
     */
    override fun toWrong() {
        ARouter.getInstance()
            .build("/module_tiku/TiKuSheetAnswerCardActivity")
            .withString("sheet_id", mSheetID)
            .withString("title", "我的错题")
            .withString("child_title", "模考类错题仅供回顾，无法重做哦")
            .withString("chapter_id", "0")
            .withInt("type", 1)
            .withString("wrong_type", "review")
            .withString("sheet_type", mData?.sheet_type ?: "")
            .withString("chapter_parent_id", "0")
            .withString("sheet_category", if (mData?.is_exam() ?: "0" == "1") "exam_gufen" else "exam_default")
            .withBoolean("is_from_sheet_exam", true)
            .withString("app_id", appId)
            .withString("app_type", appType)
            .navigation()
    }

    /**
     * Same screen as toWrong, but type 2 and the favourites title; the sheet type is empty when
     * the sheet is not loaded.
     */
    override fun toColl() {
        ARouter.getInstance()
            .build("/module_tiku/TiKuSheetAnswerCardActivity")
            .withString("sheet_id", mSheetID)
            .withString("app_id", appId)
            .withString("app_type", appType)
            .withString("title", "我的收藏")
            .withString("chapter_id", "0")
            .withString("chapter_parent_id", "0")
            .withString("sheet_type", mData?.sheet_type ?: "")
            .withString("child_title", "模考类错题仅供回顾，无法重做哦")
            .withInt("type", 2)
            .withString("wrong_type", "review")
            .withString("sheet_category", if (mData?.is_exam() ?: "0" == "1") "exam_gufen" else "exam_default")
            .withBoolean("is_from_sheet_exam", true)
            .navigation()
    }

    /**
     * Opens the note list for this sheet with tab type "100" and the same exam or default category
     * rule.
     */
    override fun toNote() {
        ARouterUtils.goToNoteListActivity(
            "100",
            "我的笔记",
            "", mSheetID, sheetTypeId, "1", appId, appType,
            if (mData?.is_exam() ?: "0" == "1") "exam_gufen" else "exam_default"
        )
    }

    // 讨论区
    override fun toComment() {
        // Same call as toSheetComment except for the "my" scope argument.
        ARouterUtils.goToCommentListActivity(
            appType,
            appId,
            mSheetID,
            "100",
            "my",
            "",
            UserUtils.getBigUserID(),
            sheetTypeId,
            "",
            null
        )
    }

    // 题目评论
    override fun toSheetComment() {
        // Differs from toComment only in passing the "sheet" scope.
        ARouterUtils.goToCommentListActivity(
            appType,
            appId,
            mSheetID,
            "100",
            "sheet",
            "",
            UserUtils.getBigUserID(),
            sheetTypeId,
            "",
            null
        )
    }

    /**
     * sheet_title is sent as a serializable extra and is null when the sheet has not been loaded.
     */
    override fun toRank() {
        ARouter.getInstance()
            .build("/find/RankActivity")
            .withSerializable("find_exam_title", mData?.sheet_title)
            .withString("sheet_id", mSheetID)
            .withString("app_id", appId)
            .withString("app_type", appType)
            .navigation()
    }

    /**
     * On success the waiting dialog is left open; refresh shows it again and getSheetExamInfo
     * hides it when the reload finishes. On error it is hidden here.
     */
    override fun clearLock(type: String) {
        mView.showWaitDialog("")
        // "2" is sent as the second argument of every clearLock request, while type varies with
        // the unlock route taken.
        val disposable = AllModelSingleton.leAppModel.clearLock(mSheetID,"2", type, appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                refresh()
            }, { e ->
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(e))
            })
        addDispose(disposable)
    }

    /**
     * Runs only when the loaded sheet is locked and the helper exists. Direct and share unlocks
     * clear with type "1", a market success with "40", and a market failure changes nothing.
     */
    override fun checkUnLock() {
        if ("0" == mData?.is_unlock) {
            mData?.apply {
                unLockHelper?.init(this)?.listener(object : UnlockHelper.Callback {
                    override fun onDirectUnlock() {
                        clearLock("1")
                    }

                    override fun onMarketSuccess() {
                        clearLock("40")
                    }

                    override fun onShareSuccess() {
                        clearLock("1")
                    }

                    override fun onMarketFailed() {
                    }
                })?.showUnlock()
            }
        }
    }
}

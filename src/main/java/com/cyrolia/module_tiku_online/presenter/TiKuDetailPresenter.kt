/*
 * Turns a user's work in the online question bank into server requests and reports each outcome to
 * a TiKuDetailContract.View. The requests cover collecting questions, deleting wrong questions,
 * submitting answers for several exam modes, recording progress and posting comments with optional
 * images. Each submit method first splits the cached answer beans into lists (all, answered,
 * wrong), serializes them with a GsonStrategyUtils exclusion strategy and builds one leModel
 * request per list. When several requests are needed they are joined with Observable.zip, so the
 * view hears once: after all have answered, or on the first failure. Several success paths also
 * post the string event "ADD_USER_ANSWER_SUCCESS" on the default EventBus. Wrong-question removals
 * started during a submit run as separate requests that the submit does not wait for.
 */
package com.cyrolia.module_tiku_online.presenter

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.internal.LinkedTreeMap
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.cyrolia.lib_model.bean.tiku.QuestionGetOnWithBean
import com.cyrolia.lib_model.extensions.toJsonWithStrategy
import com.cyrolia.lib_model.extensions.set
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.Arith
import com.cyrolia.lib_model.util.GsonStrategyUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_tiku_online.contract.TiKuDetailContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import top.zibin.luban.Luban
import java.text.DecimalFormat

/**
 * Declares no fields of its own beyond what BasePresenter supplies. Every subscription created in
 * this class is passed to addDispose, and Rx results reach mView on the Android main thread
 * through observeOn.
 */
class TiKuDetailPresenter : BasePresenter<TiKuDetailContract.View>(), TiKuDetailContract.Presenter {

    override fun refresh() {

    }

    /**
     * Sends the collect flag as given. On success the view gets the opposite of collect == "1":
     * collect "1" gives false, and any other value gives true. A null questionId is reported as an
     * empty string, and failures only show a toast built by WebManager.setThrowable.
     */
    override fun requestCollect(questionId: String?, sheetID: String?, tabKeyId: String?, type: String, appId: String,
                                appType: String, collect: String) {
        val disposable = AllModelSingleton.leModel.addCollect(questionId, sheetID, "", tabKeyId, collect, type, appId, appType, UserUtils.getBigUserID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.refreshCollectState(questionId
                            ?: "", !collect.equals("1"))
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    /**
     * Deletes one wrong question by passing questionId, a null sheet argument and tabKeyId to
     * delOtherWrongQuestion. On success the view is told through showUpdateDel, and on failure
     * only a toast appears.
     */
    override fun delWrongQuestion(tabKeyId: String?, tabType: String?, appId: String, appType: String,
                                  questionId: String?) {
        val disposable = AllModelSingleton.leModel.delOtherWrongQuestion(questionId, appId, appType, UserUtils.getBigUserID(), null,
                tabKeyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.showUpdateDel(questionId)
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    /**
     * Uses the same endpoint as delWrongQuestion, but sheet_id fills the sheet slot and no
     * tabKeyId is passed.
     */
    override fun delSheetWrongQuestion(appId: String, appType: String, questionId: String?, sheet_id: String?) {
        val disposable = AllModelSingleton.leModel.delOtherWrongQuestion(questionId, appId, appType, UserUtils.getBigUserID(), sheet_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.showUpdateDel(questionId)
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    /**
     * Shows the wait dialog, starts any wrong-question removals, then hands the answer upload to
     * TiKuOnLineHelper.submitUserAnswer. Only that helper's Boolean callback hides the dialog and
     * picks success or failure. The removal requests are not awaited, so their outcome never
     * affects the dialog or the result callback.
     */
    override fun addUserAnswer(appId: String, appType: String, tabKeyId: String?, tabType: String?,
                               removeQuestionIds: MutableList<String>?) {
        mView.showWaitDialog("提交答题记录")
        // The guard uses the same checkNotEmpty test as the loop, so at least one id is appended.
        // The buffer therefore always ends in a comma that the substring below can drop.
        if (removeQuestionIds != null && removeQuestionIds.any { it.checkNotEmpty() }) {
            val sb = StringBuilder("")
            removeQuestionIds.forEach {
                if (it.checkNotEmpty()) {
                    sb.append(it).append(",")
                }
            }
            val questionString = sb.toString()
            // Drops the trailing comma: if only "a" and "b" pass checkNotEmpty, the buffer is
            // "a,b," and questionIds becomes "a,b".
            val questionIds = questionString.substring(0, sb.toString().length - 1)

            // A tabType of "100" sends the ids to the sheet removal endpoint, with tabKeyId as its
            // sheet argument. Any other value, including null, uses the general removal.
            if (tabType == "100") {
                commitSheetRemoveWrongAnswer(tabKeyId, questionIds, appId, appType)
            } else {
                commitRemoveWrongAnswer(appId, appType, questionIds, tabKeyId)
            }
        }

        TiKuOnLineHelper.submitUserAnswer(appId, appType, UserUtils.getBigUserID(), tabKeyId, tabType, {
            if (it) {
                mView.hideDialog()
                mView.addUserAnswerSuccess()
            } else {
                mView.hideDialog()
                mView.addUserAnswerFailed()
            }
        })

    }

    /**
     * Submits answers in test mode. Only entries of examAnswerList whose key appears in
     * examCacheAnswerList are sent, and wrong ones are also sent as wrong records. On success, the
     * matching OnlineQuestionBean objects in questionList are updated in place. questionTiType
     * fills every slot where the other methods pass appType.
     */
    override fun addTestModelUserAnswer(appId: String?, questionTiType: String?, userId: String?, tabKeyId: String?,
                                        tabType: String?, questionList: MutableList<OnlineQuestionBean>,
                                        examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>,
                                        examCacheAnswerList: MutableList<String>,
                                        removeQuestionIds: MutableList<String>?) {
        // Every path below ends in one of the subscribe callbacks, and both of them hide this
        // dialog.
        mView.showWaitDialog("提交答题记录")
        // filterKeys keeps the map's insertion order, so cacheBeans and the uploaded JSON follow
        // the original answer order.
        val answerMap = examAnswerList.filterKeys {
            examCacheAnswerList.contains(it)
        }
        val cacheBeans = arrayListOf<OnlineUserAnswerCacheBean>()
        val wrongRecord = arrayListOf<OnlineUserAnswerCacheBean>()
        answerMap.forEach {
            cacheBeans.add(it.value)
            // An entry counts as wrong only when it has an answer that differs from right_answer.
            // Unanswered entries go into cacheBeans but not into wrongRecord.
            if (it.value.answer.checkNotEmpty() && it.value.answer != it.value.right_answer) {
                wrongRecord.add(it.value)
            }
        }

        if (removeQuestionIds != null && removeQuestionIds.any { it.checkNotEmpty() }) {
            val sb = StringBuilder("")
            removeQuestionIds.forEach {
                if (it.checkNotEmpty()) {
                    sb.append(it).append(",")
                }
            }
            val questionString = sb.toString()
            val questionIds = questionString.substring(0, sb.toString().length - 1)

            if (tabType == "100") {
                // The removal calls here also receive questionTiType in the appType slot.
                commitSheetRemoveWrongAnswer(tabKeyId, questionIds, appId, questionTiType)
            } else {
                commitRemoveWrongAnswer(appId, questionTiType, questionIds, tabKeyId)
            }
        }

        // Both branches build the addUserAnswer request with different argument lists: the "100"
        // branch inserts an extra empty string before tabKeyId.
        val userAnswerPack = if (tabType == "100") {
            AllModelSingleton.leModel.addUserAnswer(appId, questionTiType, userId, cacheBeans.toJsonWithStrategy
            (GsonStrategyUtils.userAnswerExclude), "", tabKeyId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                    .mainThread())
        } else {
            AllModelSingleton.leModel.addUserAnswer(appId, questionTiType, userId, cacheBeans.toJsonWithStrategy
            (GsonStrategyUtils.userAnswerExclude), tabKeyId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                    .mainThread())
        }

        if (wrongRecord.isNotEmpty()) {
            // The two addUserWrong calls also differ only in their argument lists: the branch
            // without "100" adds a null before tabKeyId.
            val wrongAnswerPack = if (tabType == "100") {
                AllModelSingleton.leModel.addUserWrong(appId, questionTiType, userId, wrongRecord.toJsonWithStrategy
                (GsonStrategyUtils.userWrongExclude), tabKeyId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            } else {
                AllModelSingleton.leModel.addUserWrong(appId, questionTiType, userId, wrongRecord.toJsonWithStrategy
                (GsonStrategyUtils.userWrongExclude), null, tabKeyId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            }
            // zip waits for both requests, so success runs once after each has emitted, and an
            // error from either goes to the error consumer. The combined Boolean is ignored.
            val disposable = Observable.zip(userAnswerPack, wrongAnswerPack, BiFunction<Any, Any, Boolean>
            { _, _ ->
                true
            }).subscribe({
                // Syncs the local questions. The first question with a matching question_id gets
                // the submitted answer, and is_right becomes "1" only when that question's own
                // answer field equals it. Example: answer "B" with user answer "B" gives "1"; user
                // answer "" gives "0".
                for (item in cacheBeans) {
                    val quList = questionList.filter {
                        it.question_id == item.question_id
                    }
                    if (quList.isNotEmpty()) {
                        quList[0].user_answer = item.answer
                        quList[0].is_right = if (quList[0].answer.equals(quList[0].user_answer)) "1" else "0"
                    }
                }

                // Listeners on the default EventBus receive the plain string
                // "ADD_USER_ANSWER_SUCCESS" before the view is told.
                EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                mView.hideDialog()
                mView.commitTestModelAnswerSuccess()
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
            addDispose(disposable)
        } else {
            // Without wrong records only the answer upload is awaited, and the success path
            // matches the zipped one above.
            val disposable = userAnswerPack.subscribe({
                for (item in cacheBeans) {
                    val quList = questionList.filter {
                        it.question_id == item.question_id
                    }
                    if (quList.isNotEmpty()) {
                        quList[0].user_answer = item.answer
                        quList[0].is_right = if (quList[0].answer.equals(quList[0].user_answer)) "1" else "0"
                    }
                }
                EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                mView.hideDialog()
                mView.commitTestModelAnswerSuccess()
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
            addDispose(disposable)
        }


    }

    /**
     * 随机组卷答案提交
     */
    override fun commitRandomExamAnswer(appId: String, appType: String, tabKeyId: String?, removeQuestionIds: MutableList<String>?,
                                        examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>?) {
        // An empty appType stops the submit with a toast before the wait dialog is shown, so there
        // is no dialog to hide.
        if (StringUtils.isEmpty(appType)) {
            ToastUtils.showShort("参数错误")
            return
        }
        // A null or empty map becomes an empty map. That takes the "请做题后再提交" branch, and nothing
        // is sent.
        val examAnswerCache = if (examAnswerList.isNullOrEmpty()) {
            LinkedHashMap()
        } else {
            examAnswerList
        }
        if (examAnswerCache.isEmpty()) {
            ToastUtils.showShort("请做题后再提交")
        } else {
            mView.showWaitDialog("加载中")
            val dataList = arrayListOf<OnlineUserAnswerCacheBean>() // 所有答题记录
            val wrongRecord = arrayListOf<OnlineUserAnswerCacheBean>() // 错题记录
            val exerciseBeans = arrayListOf<OnlineUserAnswerCacheBean>() // 已完成的题目记录

            // Every entry lands in dataList, answered ones also land in exerciseBeans, and
            // answered ones that differ from right_answer also land in wrongRecord. Example: A
            // answered right, B answered wrong and C blank give dataList [A,B,C], exerciseBeans
            // [A,B] and wrongRecord [B].
            examAnswerCache.forEach {
                val item = it.value
                if (item.answer.checkNotEmpty() && item.answer != item.right_answer) {
                    wrongRecord.add(item)
                }

                if (item.answer.checkNotEmpty()) {
                    exerciseBeans.add(item)
                }

                dataList.add(item)
            }

            /**
             * 移除用户删除的错题
             */
            if (removeQuestionIds != null && removeQuestionIds.any { it.checkNotEmpty() }) {
                // Removal here always uses the general endpoint, with no tab-type check.
                val sb = StringBuilder("")
                removeQuestionIds.forEach {
                    if (it.checkNotEmpty()) {
                        sb.append(it).append(",")
                    }
                }
                val questionString = sb.toString()
                val questionIds = questionString.substring(0, sb.toString().length - 1)
                commitRemoveWrongAnswer(appId, appType, questionIds, tabKeyId)
            }

            val userAnswerJson = dataList.toJsonWithStrategy(GsonStrategyUtils.userAnswerExclude)
            // The exam record carries every entry, answered or not, with "1" as its type argument.
            // It is part of every branch below, so commitPaperSuccess is only reached after it
            // succeeds.
            val recordSingle = AllModelSingleton.leModel.addExamAnswerRecord("", "", tabKeyId, userAnswerJson,
                    "", "", "", "1", appId, appType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

            /**
             * 已作答题目的答案记录
             */
            val userAnswerRecord = if (exerciseBeans.isNotEmpty()) {
                val json = exerciseBeans.toJsonWithStrategy(GsonStrategyUtils.userAnswerExclude)
                AllModelSingleton.leModel.addUserAnswer(appId, appType, UserUtils.getBigUserID(), json, tabKeyId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())

            } else {
                null
            }

            /**
             * 错题记录
             */
            val wrongRecordObser = if (wrongRecord.isNotEmpty()) {
                val wrongJson = wrongRecord.toJsonWithStrategy(GsonStrategyUtils.userWrongExclude)
                AllModelSingleton.leModel.addUserWrong(appId, appType, UserUtils.getBigUserID(), wrongJson, null, tabKeyId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            } else {
                null
            }

            // The four branches cover which optional requests exist. Each zips whatever is present
            // with recordSingle, and any error reports commitPaperFailed without a toast.
            if (userAnswerRecord != null && wrongRecordObser != null) {
                val disposable = Observable.zip(userAnswerRecord, wrongRecordObser, recordSingle, Function3<Any, Any, Any, Boolean> { t1, t2, t3 ->
                    true
                }).subscribe({
                    EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                    mView.hideDialog()
                    mView.commitPaperSuccess()
                }, {
                    mView.hideDialog()
                    mView.commitPaperFailed()
                })

                addDispose(disposable)
            } else if (userAnswerRecord != null) {
                val disposable = Observable.zip(userAnswerRecord, recordSingle, BiFunction<Any, Any, Boolean> { t1, t2
                    ->
                    true
                }).subscribe({
                    EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                    mView.hideDialog()
                    mView.commitPaperSuccess()
                }, {
                    mView.hideDialog()
                    mView.commitPaperFailed()
                })
                addDispose(disposable)
            } else if (wrongRecordObser != null) {
                val disposable = Observable.zip(wrongRecordObser, recordSingle, BiFunction<Any, Any, Boolean> { t1, t2
                    ->
                    true
                }).subscribe({
                    EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                    mView.hideDialog()
                    mView.commitPaperSuccess()
                }, {
                    mView.hideDialog()
                    mView.commitPaperFailed()
                })
                addDispose(disposable)
            } else {
                val disposable = recordSingle.subscribe({
                    EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                    mView.hideDialog()
                    mView.commitPaperSuccess()
                }, {
                    mView.hideDialog()
                    mView.commitPaperFailed()
                })
                addDispose(disposable)
            }

        }


    }

    /**
     * 年度真题答案提交，记录错题等信息
     */
    override fun commitYearExamAnswer(tabKeyId: String?, chapter_id: String?, appId: String, appType: String,
                                      removeQuestionIds: MutableList<String>?,
                                      examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>?) {
        // Unlike the random-exam submit, an empty answer map still goes ahead here and sends empty
        // lists with a score of "0.0".
        if (StringUtils.isEmpty(appType)) {
            ToastUtils.showShort("参数错误")
            return
        }
        mView.showWaitDialog("加载中")
        val examAnswerCache = if (examAnswerList.isNullOrEmpty()) {
            LinkedHashMap()
        } else {
            examAnswerList
        }
        val dataList = arrayListOf<OnlineUserAnswerCacheBean>()
        val wrongRecord = arrayListOf<OnlineUserAnswerCacheBean>()
        var totalScore = 0.0
        // is_right is written into the cached beans themselves. dataList holds the same objects,
        // so the JSON built below carries the new values, subject to the exclusion strategies.
        examAnswerCache.forEach {
            dataList.add(it.value)
            if (it.value.answer.checkNotEmpty() && it.value.answer != it.value.right_answer) {
                wrongRecord.add(it.value)
            }

            try {
                if (it.value.answer.isNotEmpty() && it.value.answer == it.value.right_answer) {
                    // Scores of correct answers are summed with Arith.add. Example: correct
                    // answers scored "2" and "1.5" give a total of 3.5.
                    totalScore = Arith.add(totalScore, it.value.score.toDouble())
                    it.value.is_right = "1"
                } else {
                    it.value.is_right = "0"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (removeQuestionIds != null && removeQuestionIds.any { it.checkNotEmpty() }) {
            val sb = StringBuilder("")
            removeQuestionIds.forEach {
                if (it.checkNotEmpty()) {
                    sb.append(it).append(",")
                }
            }
            val questionString = sb.toString()
            val questionIds = questionString.substring(0, sb.toString().length - 1)
            commitRemoveWrongAnswer(appId, appType, questionIds, tabKeyId)
        }

        // The same answers are serialized twice: with userAnswerExclude for the per-question
        // answer upload, and with userAnswerRecordExclude for the exam record and the local cache.
        val userAnswerJson1 = dataList.toJsonWithStrategy(GsonStrategyUtils.userAnswerExclude)
        val userAnswerJson2 = dataList.toJsonWithStrategy(GsonStrategyUtils.userAnswerRecordExclude)
        // The "0.0" pattern always keeps one decimal, so 4.0 is sent as "4.0" and 3.5 as "3.5".
        // Its default half-even rounding turns 3.25 into "3.2".
        val decimalFormat = DecimalFormat("0.0")

        /**
         * 做题记录
         */
        val userAnswerPackage = AllModelSingleton.leModel.addUserAnswer(appId, appType, UserUtils.getBigUserID(), userAnswerJson1, tabKeyId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        /**
         * 完成记录
         */
        val record = AllModelSingleton.leModel.addExamAnswerRecord(chapter_id, "", tabKeyId, userAnswerJson2,
                "", "", decimalFormat.format(totalScore), "2", appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // Wrong records add a third request. In both branches the exam record and the answer
        // upload are zipped, and the view hears once; failures also show a toast.
        if (wrongRecord.isNotEmpty()) {
            val wrongAnswerJson = wrongRecord.toJsonWithStrategy(GsonStrategyUtils.userWrongExclude)
            val wListPack = AllModelSingleton.leModel.addUserWrong(appId, appType, UserUtils.getBigUserID(), wrongAnswerJson, null,
                    tabKeyId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

            val disposable = Observable.zip(record, userAnswerPackage,
                    wListPack, Function3<Any, Any, Any, Boolean>
            { _, _, _ -> true }).subscribe({
                // This branch also caches userAnswerJson2 in the default MMKV under
                // "year_review_data". The safe call skips the write when defaultMMKV returns null.
                val mmkv = MMKV.defaultMMKV()
                mmkv?.set("year_review_data", userAnswerJson2)
                EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                mView.hideDialog()
                mView.commitPaperSuccess()
            }, {
                mView.hideDialog()
                mView.commitPaperFailed()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })

            addDispose(disposable)

        } else {
            val disposable = Observable.zip(record, userAnswerPackage,
                    BiFunction<Any, Any, Boolean> { _, _ -> true }).subscribe({
                EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                mView.hideDialog()
                mView.commitPaperSuccess()
            }, {
                mView.hideDialog()
                mView.commitPaperFailed()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })

            addDispose(disposable)
        }
    }

    override fun requestAddYearRecord(tabKeyId: String?, appId: String, appType: String, tabKey: String,
                                      chapter_id: String?, examAnswerList: LinkedHashMap<String,
                    OnlineUserAnswerCacheBean>?, passTime: Long) {
        // Both appId and appType must be non-empty; otherwise a toast is shown and neither the
        // dialog nor a request is started.
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appType)) {
            ToastUtils.showShort("参数错误")
            return
        }
        val examAnswerCache = if (examAnswerList.isNullOrEmpty()) {
            LinkedHashMap()
        } else {
            examAnswerList
        }
        val answerList = examAnswerCache.map {
            it.value
        }

        // Only entries whose answer is neither null nor empty are recorded.
        val answerList2 = arrayListOf<OnlineUserAnswerCacheBean>()
        answerList.forEach {
            if (!it.answer.isNullOrEmpty()) {
                answerList2.add(it)
            }
        }
        mView.showWaitDialog("加载中")
        val userAnswerJson = answerList2.toJsonWithStrategy(GsonStrategyUtils.userAnswerRecordExclude)
        // The JSON goes in the fifth argument, whereas commitYearExamAnswer puts its JSON in the
        // fourth. passTime is sent as its decimal string, with type "2".
        val disposable = AllModelSingleton.leModel.addExamAnswerRecord(chapter_id, "", tabKeyId,
                "", userAnswerJson, passTime.toString(), "", "2", appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    mView.addRecordSuccess()
                }, {
                    mView.hideDialog()
                    it.printStackTrace()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })

        addDispose(disposable)
    }

    /**
     * Records progress by sending onWithBean as plain Gson JSON, with no exclusion strategy, plus
     * the current time in whole seconds (12345678 ms becomes "12345"). The outcome goes to
     * listener rather than the view, and a failure shows no toast.
     */
    override fun requestAddChapterRecord(tabKeyId: String, appId: String, appType: String, type: String,
                                         onWithBean: QuestionGetOnWithBean, listener: (Boolean) -> Unit) {
        mView.showWaitDialog("提交做题进度")
        val disposable = AllModelSingleton.leModel.addExamAnswerRecord("", "", tabKeyId, "", GsonUtils.toJson(onWithBean),
                "${System.currentTimeMillis() / 1000}", "", type, appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    listener(true)
                }, {
                    mView.hideDialog()
                    it.printStackTrace()
                    listener(false)
                })
        addDispose(disposable)
    }

    override fun commitSheetExamAnswer(appId: String, appType: String, userId: String?, tabKeyId: String?,
                                       examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>?) {
        // Both appType and tabKeyId must be non-empty, because tabKeyId is stamped into every
        // answer bean as key_id below.
        if (StringUtils.isEmpty(appType) || StringUtils.isEmpty(tabKeyId)) {
            ToastUtils.showShort("参数错误")
            return
        }
        mView.showWaitDialog("加载中")
        val examAnswerCache = if (examAnswerList.isNullOrEmpty()) {
            LinkedHashMap()
        } else {
            examAnswerList
        }
        val answerList = arrayListOf<OnlineUserAnswerCacheBean>()
        var totalScore = 0.0
        examAnswerCache.forEach {
            // If score cannot be parsed, the entry skips scoring and keeps its previous is_right.
            // answerList.add sits outside the try, so the entry is still sent.
            try {
                // This mutates the caller's beans: key_id and is_right stay set on them after the
                // call returns.
                it.value.key_id = tabKeyId
                if (it.value.answer.checkNotEmpty() && it.value.answer == it.value.right_answer) {
                    totalScore = Arith.add(totalScore, it.value.score.toDouble())
                    it.value.is_right = "1"
                } else {
                    it.value.is_right = "0"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            answerList.add(it.value)
        }
        val userAnswerJson = answerList.toJsonWithStrategy(GsonStrategyUtils.userSheetAnswerExclude)
        val decimalFormat = DecimalFormat("0.0")

        val wrongRecord = arrayListOf<OnlineUserAnswerCacheBean>()
        // This check compares answer with right_answer only, with no test that an answer was
        // given. An unanswered entry whose right_answer differs from its answer is therefore
        // included too.
        answerList.forEach {
            if (it.answer != it.right_answer) {
                wrongRecord.add(it)
            }
        }

        /**
         * 做完一套卷子记录
         */
        val record = AllModelSingleton.leModel.addSheetExamAnswerRecord("", tabKeyId, "", userAnswerJson,
                "", "${System.currentTimeMillis() / 1000}",
                decimalFormat.format(totalScore), "4", appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        /**
         * 记录每题答题记录
         */
        val userAnswerPackage = if (answerList.isNotEmpty()) {
            // answerList is non-empty exactly when the map is, so an empty map sends only the
            // record.
            AllModelSingleton.leModel.addUserAnswer(appId, appType, UserUtils.getBigUserID(), userAnswerJson, null, tabKeyId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        } else {
            null
        }

        /**
         * 错题记录
         */
        val wrongAnswerPackage = if (wrongRecord.isNotEmpty()) {
            val wrongAnswerJson = wrongRecord.toJsonWithStrategy(GsonStrategyUtils.userSheetWrongExclude)
            AllModelSingleton.leModel.addUserWrong(appId, appType, userId, wrongAnswerJson, tabKeyId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        } else {
            null
        }


        // record is always part of the request set. Success hides the dialog and tells the view
        // before posting the EventBus event; failure prints the error, reports it and shows a
        // toast.
        if (userAnswerPackage != null && wrongAnswerPackage != null) {
            val disposable = Observable.zip(record, wrongAnswerPackage, userAnswerPackage,
                    Function3<Any, Any, Any, Boolean> { _, _, _ ->
                        true
                    }).subscribe({
                mView.hideDialog()
                mView.commitPaperSuccess()
                EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
            }, {
                mView.hideDialog()
                it.printStackTrace()
                mView.commitPaperFailed()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
            addDispose(disposable)
        } else if (userAnswerPackage != null) {
            val disposable = Observable.zip(record, userAnswerPackage,
                    BiFunction<Any, Any, Boolean> { _, _ ->
                        true
                    }).subscribe({
                mView.hideDialog()
                mView.commitPaperSuccess()
                EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
            }, {
                mView.hideDialog()
                it.printStackTrace()
                mView.commitPaperFailed()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
            addDispose(disposable)
        } else if (wrongAnswerPackage != null) {
            val disposable = Observable.zip(record, wrongAnswerPackage,
                    BiFunction<Any, Any, Boolean> { _, _ ->
                        true
                    }).subscribe({
                mView.hideDialog()
                mView.commitPaperSuccess()
                EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
            }, {
                mView.hideDialog()
                it.printStackTrace()
                mView.commitPaperFailed()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
            addDispose(disposable)
        } else {
            val disposable = record.subscribe({
                mView.hideDialog()
                mView.commitPaperSuccess()
                EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
            }, {
                mView.hideDialog()
                it.printStackTrace()
                mView.commitPaperFailed()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
            addDispose(disposable)
        }
    }

    /**
     * The local flag is written only after the server accepts the change. Its key is
     * "right_answer_remove-" plus the user id, so each user keeps the value from their last
     * successful request.
     */
    override fun changeRemoveWrongState(isRemove: Boolean) {
        val disposable = AllModelSingleton.leModel.changeRemoveWrongState(if (isRemove) "1" else "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    MMKV.defaultMMKV().encode("right_answer_remove-" + UserUtils.getBigUserID(), isRemove)
                    mView.changeRemoveWrongStateSuccess()
                }, {
                    mView.changeRemoveWrongStateFail()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    override fun addComment(questionID: String, tabKeyId: String?, tabType: String?, commentContent: String,
                            commentImg: String, commentID: String, toUserID: String) {
        // The two comment endpoints take the same data in a different order: the "100" branch
        // passes commentImg right after the content, the other after appType. appID and appType
        // are read from the view, not from the parameters.
        val pack = if (tabType == "100") {
            AllModelSingleton.leCommentModel.addSheetCommentByQuestion(questionID, tabKeyId, commentContent, commentImg,
                    mView.appID, mView.appType, commentID, toUserID)
        } else {
            AllModelSingleton.leCommentModel.addComment(questionID, tabKeyId, commentContent, mView.appID, mView.appType,
                    commentImg, commentID, toUserID)
        }
        val disposable = pack.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The response may arrive as a Gson LinkedTreeMap. A "code" other than "200"
                    // shows the server message and skips setCommentState. Non-map responses count
                    // as success, and request errors show a toast.
                    if (it is LinkedTreeMap<*, *>) {
                        if (it["code"] != "200") {
                            // If message is missing or not a String, this cast throws. RxJava 2's
                            // lambda observer then passes the exception to the error consumer
                            // below, which shows a toast.
                            val message = it["message"] as String
                            ToastUtils.showShort(message)
                            return@subscribe
                        }
                    }
                    mView.setCommentState()
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    override fun addCommentImg(commentImg: String, questionID: String, tabKeyId: String?, tabType: String?, commentContent: String, commentID: String, toUserID: String) {
        LogUtils.d("user_id : ${mView.userID}, app_id : " +
                "${mView.appID} , appType  : ${mView.appType}")
        // Only a non-empty path that does not start with "http" is treated as a local file to
        // upload. An empty string or an http(s) address goes to addComment unchanged.
        if (commentImg.isNotEmpty() && !commentImg.startsWith("http")) {
            // subscribeOn(io) covers the whole chain, so watermarking, Luban's blocking get()
            // compression and the upload all run off the main thread.
            val disposable = Observable.just(commentImg).map {
                ImageShowUtils.addImageWatermark(it)
            }.map {
                Luban.with(BaseApplication.context()).load(it).get()
            }.flatMap {
                AllModelSingleton.uploadModel.uploadImg(TiKuOnLineHelper.filesToMultipartBodyForComment(it))
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Posts the comment with the first returned element as commentImg, or an empty
                // string if the upload returned an empty list.
                addComment(questionID, tabKeyId, tabType, commentContent, if (it.size > 0) it[0] as String else "", commentID,
                        toUserID)
            }, {
                // On upload failure the comment is not posted; the failure is logged and shown.
                LogUtils.d("上传图片失败")
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
            addDispose(disposable)
        } else {
            addComment(questionID, tabKeyId, tabType, commentContent, commentImg, commentID, toUserID)
        }
    }


    /**
     * Sends all ids as one comma-joined string with a null sheet argument. Success posts
     * "update_note_list" on EventBus, and failure only shows a toast; callers do not wait for
     * either.
     */
    private fun commitRemoveWrongAnswer(appId: String?, appType: String?, questionIds: String, tabKeyId: String?) {
        val disposable = AllModelSingleton.leModel.delOtherWrongQuestion(questionIds, appId, appType, UserUtils.getBigUserID(), null,
                tabKeyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    EventBus.getDefault().post("update_note_list")
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    /**
     * Passes the sheet id and joined ids to removeSheetWrongAnswer after running appId and appType
     * through detailAppId and detailAppType. Success posts "sheet_delete_wrong_question_success".
     */
    private fun commitSheetRemoveWrongAnswer(sheetId: String?, questionIds: String, appId: String?, appType: String?) {
        val disposable = AllModelSingleton.leModel.removeSheetWrongAnswer(sheetId, questionIds,
                appId.detailAppId(), appType.detailAppType(), UserUtils.getBigUserID()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    EventBus.getDefault().post("sheet_delete_wrong_question_success")
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }
}

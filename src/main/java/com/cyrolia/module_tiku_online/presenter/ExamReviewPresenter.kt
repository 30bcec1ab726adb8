/*
 * Loads the questions and shared materials behind an exam review screen, turns them into a
 * two-level tree of RandomReviewBean nodes, and pushes the tree and a score summary to the view.
 * Each of the three loaders (random, year and sheet review) zips a question request with a
 * materials request and shows a wait dialog until both arrive. It then stores the results in
 * questionList and material and calls getReviewBeanList and showScore. Every subscription is
 * registered through addDispose, and errors only hide the dialog and print the stack trace.
 */
package com.cyrolia.module_tiku_online.presenter

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.linetiku.RandomReviewBean
import com.cyrolia.lib_model.bean.linetiku.RandomReviewGroupBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.cyrolia.lib_model.bean.tiku.MaterialsBean
import com.cyrolia.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.cyrolia.lib_model.bean.tiku.SheetQuestionBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.Arith
import com.cyrolia.library.adapter.base.entity.node.BaseNode
import com.cyrolia.module_tiku_online.contract.ExamReviewContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class ExamReviewPresenter : BasePresenter<ExamReviewContract.View>(),
    ExamReviewContract.Presenter {

    /**
     * The last question list loaded by any of the three loaders. It stays null until a load
     * succeeds, and each later success replaces it.
     */
    var questionList: List<OnlineQuestionBean>? = null
    /**
     * The materials that arrived with questionList, replaced on each successful load.
     */
    var material: List<MaterialsBean>? = null
    override fun refresh() {
    }

    /**
     * Random review fetches the random question group and its materials for the same appId and
     * appType at once. zip emits only once both requests have produced an item, so if either one
     * fails the error branch runs and the view gets no data.
     */
    override fun getRandomReview(appId: String, appType: String) {
        mView.showWaitDialog("加载中")
        val observable1 = AllModelSingleton.getLeModel().getRandReview(appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observable2 = AllModelSingleton.getLeModel().getRandomMaterials(appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val disposable = Observable.zip(observable1,
            observable2,
            BiFunction { t1: RandomReviewGroupBean, t2 ->
                return@BiFunction TiKuOnlineAnswerCardBean(null, t1.list, t2, t1.tab_key_id)
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                // The tab_key_id from the question group goes to the view before the data does.
                mView.setRandTabKeyId(it.tab_key_id)
                questionList = it.list
                material = it.materials_list
                val reviewBeanList = getReviewBeanList(it.list, appType, false)
                // A null question list becomes empty lists, so the view is still called with data.
                // showScore is skipped in that case.
                mView.showData(reviewBeanList,it.list ?: arrayListOf(), it.materials_list ?: arrayListOf())
                it.list?.let {
                    showScore(it)
                }
            }, {
                mView.hideDialog()
                it.printStackTrace()
            })
        addDispose(disposable)
    }

    /**
     * Rebuilds the tree from lists the caller supplies, with no network call. isReverse true
     * groups by question type first, and false groups by chapter first. Nothing reaches the view
     * when questionList is null, and the score summary is not recomputed.
     */
    override fun showDataReverse(
        questionList: List<OnlineQuestionBean>?,
        material: List<MaterialsBean>?,
        isReverse: Boolean,
        appType: String
    ) {
        questionList?.let {
            mView.showData(getReviewBeanList(it, appType, isReverse),it, material?: arrayListOf())
        }
    }

    /**
     * Year review loads the answer-card questions for a chapter and tab plus the matching
     * materials, then fills each question's user_answer from the answer JSON passed in. appId and
     * appType go through detailAppId and detailAppType for the question request but are passed
     * unchanged to the materials request.
     */
    override fun getYearReview(
        chapter_id: String,
        appId: String,
        appType: String,
        userId: String,
        tab_key_id: String,
        answer: String,
        chapter_level: String
    ) {
        mView.showWaitDialog("加载中")
        val observable1 = AllModelSingleton.getLeModel().getHomeAnswerCardData(
            chapter_id,
            tab_key_id,
            appId.detailAppId(),
            appType.detailAppType()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observable2 = AllModelSingleton.getLeModel().getQuestionMaterials(
            "", tab_key_id, chapter_id, "", appId, appType
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val disposable = Observable.zip(observable1,
            observable2,
            BiFunction { t1, t2 ->
                return@BiFunction TiKuOnlineAnswerCardBean(null, t1, t2)
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                questionList = it.list
                material = it.materials_list
                it.list?.let { questionList ->
                    var optionList: MutableList<OnlineUserAnswerCacheBean>? = null
                    // answer is parsed as a JSON array of OnlineUserAnswerCacheBean. If parsing
                    // throws, optionList stays null, every question is left with an empty
                    // user_answer, and no answer counts as right.
                    try {
                        optionList = GsonUtils.fromJson<MutableList<OnlineUserAnswerCacheBean>>(
                            answer,
                            GsonUtils.getListType(OnlineUserAnswerCacheBean::class.java)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Grouping by question_id gives a lookup per question. If the cache holds
                    // several entries for one id, only the first one's answer is used.
                    val orderMap = optionList?.groupBy { it.question_id }
                    // Every user_answer is cleared before the lookup, so a question missing from
                    // the cache is treated as unanswered instead of keeping a value from the
                    // response.
                    questionList.forEach { bean ->
                        bean.user_answer = ""
                        val cacheList = orderMap?.get(bean.question_id)
                        if (!cacheList.isNullOrEmpty()) {
                            val optionId = cacheList[0].answer
                            bean.user_answer = optionId
                        }
                    }
                    mView.showData(getReviewBeanList(questionList, appType, false), questionList, material ?: arrayListOf())
                    showScore(questionList)
                }
            }, {
                mView.hideDialog()
                it.printStackTrace()
            })
        addDispose(disposable)
    }



    /**
     * Sheet review loads the sheet's questions and materials by tabKeyId. After building the tree,
     * it asks the view to hide the type button when no chapter node has any question-type child.
     * That happens when no question's type is in the list from getSelectQuestionType.
     */
    override fun getSheetReview(appId: String, appType: String, tabKeyId: String) {
        mView.showWaitDialog("加载中")
        val observable1 = AllModelSingleton.getLeModel().getSheetQuestionList(
            tabKeyId, "", "", appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observable2 = AllModelSingleton.getLeModel().getQuestionMaterials(
            tabKeyId, "", "", "", appId, appType
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val disposable = Observable.zip(observable1,
                observable2,
                BiFunction { t1, t2 ->
                    return@BiFunction SheetQuestionBean(t1.toMutableList(), t2.toMutableList())
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    // When the result or its list is null, nothing is shown, although the dialog
                    // has already been hidden.
                    if (it != null && it.list != null) {
                        questionList = it.list
                        material = it.material
                        val reviewBeanList = getReviewBeanList(it.list, appType, false)
                        mView.showData(reviewBeanList, it.list, it.material)
                        showScore(it.list!!)
                        //如果所有大题子节点为空则隐藏type_button
                        var isHasChildNode = false
                        // One chapter with a non-empty child list is enough to keep the button.
                        // return@let only leaves the let block, and once the flag is true it never
                        // goes back to false.
                        for (ranNode in reviewBeanList) {
                            ranNode.childNodeList?.let {
                                if (it.isNotEmpty()) {
                                    isHasChildNode = true
                                    return@let
                                }
                            }
                        }
                        if (!isHasChildNode) {
                            mView.hideTypeButton()
                        }
                    }
                }, {
                    mView.hideDialog()
                    it.printStackTrace()
                })
        addDispose(disposable)
    }

    /**
     * 显示得分情况
     */
    private fun showScore(chapterList: List<OnlineQuestionBean>) {
        var score = 0.0
        var scoreGet = 0.0
        var countRight = 0
        var count = 0
        chapterList?.forEach {chapter ->
            count++
            try {
                score = Arith.add(
                    score,
                    chapter.score.emptyWithDefault("1")
                        .toDouble()
                )
                // This is plain string equality, so an answer written in a different format or
                // order from answer counts as wrong.
                if (!TextUtils.isEmpty(
                        chapter.user_answer
                    ) && chapter.user_answer == chapter.answer
                ) {
                    countRight++
                    scoreGet = Arith.add(
                        scoreGet,
                        chapter.score.emptyWithDefault("1")
                            .toDouble()
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mView.showScore(score, scoreGet, count, countRight)
    }

    /**
     * Builds the tree for the view. With isReverse false, level-0 nodes are chapters grouped by
     * q_chapter_parent_id and level-1 nodes are question types. With isReverse true, the two
     * levels swap. Each node stores its question count in number, its count of right answers in
     * right_num, and its own questionList. A null list yields an empty result.
     */
    private fun getReviewBeanList(
        list: List<OnlineQuestionBean>?,
        appType: String,
        isReverse: Boolean = false
    ): MutableList<RandomReviewBean> {
        val rList = mutableListOf<RandomReviewBean>()
        if (!isReverse) {
            //按章节分组，章节顺序由小到大
            val rQuestionType = TiKuOnLineHelper.getSelectQuestionType(appType)
            // groupBy keeps the order in which each key first appears, and the sort below sets the
            // final chapter order.
            val groupChapterMap = list?.groupBy { it.q_chapter_parent_id }
            groupChapterMap?.forEach { chapterEntryMap ->
                val chapter = RandomReviewBean().apply {
                    level = 0
                    // chapter_id comes from the first question's q_chapter_id, not from the parent
                    // id used for grouping, and it is the value the sort compares.
                    chapter_id = chapterEntryMap.value[0].q_chapter_id.emptyWithDefault("0")
                    if (chapterEntryMap.value.isNotEmpty()) {
                        title = chapterEntryMap.value[0].q_chapter_parent_title.emptyWithDefault("未知章节")
                    }
                    number = chapterEntryMap.value?.size ?: 0
                    chapter_parent_id = chapterEntryMap.value[0].q_chapter_parent_id.emptyWithDefault("0")
                    // A question is right when user_answer passes checkNotEmpty and equals answer.
                    // Only right questions add to the node's score, and a score that fails
                    // checkNotEmpty adds 0f here instead of going through emptyWithDefault("1") as
                    // in showScore.
                    val rightList = chapterEntryMap.value?.filter { check ->
                        check.user_answer.checkNotEmpty() && check.user_answer == check.answer
                    } ?: arrayListOf()
                    right_num = rightList.size
                    rightList?.forEach { child ->
                        score += if (child.score.checkNotEmpty()) child.score.toFloat() else 0f
                    }
                    questionList = chapterEntryMap.value as? MutableList<OnlineQuestionBean>
                }
                //接着再按照大题分组
                val childList = mutableListOf<RandomReviewBean>()
                // Children follow the order of the type list from getSelectQuestionType. A
                // question whose type is not in that list counts toward the chapter's number but
                // appears under no child. Types with no questions in the chapter are left out.
                rQuestionType.value?.forEach {
                    val child = RandomReviewBean().apply {
                        level = 1
                        chapter_id = ""
                        title = TiKuOnLineHelper.getTypeNameByType(it)
                        val grade = chapterEntryMap.value.filter { questionBean ->
                            questionBean.type == it
                        }
                        number = grade.size
                        questionList = grade as? MutableList<OnlineQuestionBean>
                        val rightList = grade.filter { check ->
                            check.user_answer.checkNotEmpty() && check.user_answer == check.answer
                        }
                        right_num = rightList.size
                        rightList.forEach { child ->
                            score += if (child.score.checkNotEmpty()) child.score.toFloat() else 0f
                        }
                    }
                    //如果大题大于0：
                    if (child.number > 0) {
                        childList.add(child)
                    }
                }
                chapter.childNodeList = childList as? MutableList<BaseNode>

                rList.add(chapter)
            }

            // Sorts chapters by chapter_id read as an Int, in ascending order, so ids "12", "3"
            // and "7" come out as 3, 7, 12. Every chapter_id must parse as an Int, or toInt
            // throws; blank ids were given "0" as the default through emptyWithDefault.
            rList.sortWith { p1, p2 ->
                p1?.chapter_id?.toInt()?.compareTo(p2?.chapter_id?.toInt() ?: 0) ?: -1
            }

        } else {
            //按大题类型分组
            val rQuestionType = TiKuOnLineHelper.getSelectQuestionType(appType)
            val questionGroup = list?.groupBy { it.type }
            // Types with no questions get an empty grade list. That list produces no children, so
            // the check below drops the parent.
            rQuestionType.value?.forEach { type ->
                val grade = questionGroup?.get(type) ?: arrayListOf()
                val parent = RandomReviewBean().apply {
                    level = 0
                    chapter_id = ""
                    title = TiKuOnLineHelper.getTypeNameByType(type)
                    number = grade?.size ?: 0
                    questionList = grade as? MutableList<OnlineQuestionBean>
                    val rightList = grade?.filter { check ->
                        check.user_answer.checkNotEmpty() && check.user_answer == check.answer
                    } ?: arrayListOf()
                    right_num = rightList.size
                    rightList?.forEach { child ->
                        score += if (child.score.checkNotEmpty()) child.score.toFloat() else 0f
                    }
                }
                //接着再按照章节分组，章节顺序由小到大
                val childList = mutableListOf<RandomReviewBean>()
                val groupChapterMap = grade?.groupBy { it.q_chapter_parent_id }
                // Chapter children inside a type are built from the same fields, and sorted by the
                // same Int comparison on chapter_id, as in the chapter-first branch.
                groupChapterMap?.forEach { map ->
                    childList.add(RandomReviewBean().apply {
                        level = 1
                        chapter_id = map.value[0].q_chapter_id.emptyWithDefault("0")
                        if (map.value.isNotEmpty()) {
                            title = map.value[0].q_chapter_parent_title.emptyWithDefault("未知章节")
                        }
                        number = map.value?.size ?: 0
                        questionList = map.value as? MutableList<OnlineQuestionBean>
                        val rightList = map.value?.filter { check ->
                            check.user_answer.checkNotEmpty() && check.user_answer == check.answer
                        } ?: arrayListOf()
                        right_num = rightList.size
                        rightList?.forEach { child ->
                            score += if (child.score.checkNotEmpty()) child.score.toFloat() else 0f
                        }
                    })
                }
                childList.sortWith { p1, p2 ->
                    p1?.chapter_id?.toInt()?.compareTo(p2?.chapter_id?.toInt() ?: 0) ?: -1
                }
                parent.childNodeList = childList as? MutableList<BaseNode>
                if ((parent.childNodeList?.size ?: 0) > 0) {
                    rList.add(parent)
                }
            }

        }
        return rList
    }

    /**
     * Fetches share info for the exam and passes it straight to the view. No wait dialog is shown,
     * and a failure is only printed.
     */
    fun getExamShareInfo(appId: String, appType: String) {
        val disposable = AllModelSingleton.getLeModel().getExamShare(appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.showExamShareInfo(it)
            }, {
                it.printStackTrace()
            })
        addDispose(disposable)
    }
}

/*
 * Presents an answer card for an online question bank: it reads entry parameters from a Bundle,
 * loads the question list together with its material questions, and lets the view narrow that
 * list. sourceQuestionList holds every loaded question, and selectQuestionList holds the subset
 * handed to mView.showData. Each filter pass rebuilds that subset from the source list. setBundle
 * must run before getQuestionList, because the request uses the wrong_type, chapter and app ids
 * that setBundle stores. Deleted question ids are collected and only shown by refreshQuestion
 * after setRefreshList(true) has been called.
 */
package com.cyrolia.module_tiku_online.presenter

import android.os.Bundle
import android.text.TextUtils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.cyrolia.lib_model.bean.tiku.MaterialsBean
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.help.ArouterParams
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_tiku_online.contract.TiKuOnlineAnswerCardContract

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class TiKuOnlineAnswerCardPresenter : BasePresenter<TiKuOnlineAnswerCardContract.View>(), TiKuOnlineAnswerCardContract.Presenter {

    var tab_key_id = ""//科目ID
    var app_id = "" //题库ID
    var app_type = "" //软件ID
    var title = ""//科目名称
    var child_title = ""//章节名
    var chapter_id = "" //章节id
    /**
     * Nullable because it stays null when setBundle gets a null bundle; it is passed as is to
     * getQuestionMaterials.
     */
    var chapter_parent_id: String? = null//章节父级id
    var tab_type = ""//入口类型
    var wrong_type = ""//错题类型：wrong=错题，collect=收藏
    var exam_type = ""//合卷考试类型
    var chapter_level = ""
    var preYearSelect = ""//筛选上次年份
    var preVodSelect = ""//筛选上次 高频/真题
    /**
     * Reset to false after a successful network load and after refreshQuestion has acted on it.
     */
    private var isRefreshList = false//是否刷新题目列表
    fun setRefreshList(isRefreshList: Boolean) { this.isRefreshList = isRefreshList }
    var isHaveAnswerModel = false//是否有智能答题功能


    /**
     * Full question list from the last load; the filters read from it and never narrow it, but
     * delQuestionInSource removes items from it.
     */
    private val sourceQuestionList = ArrayList<OnlineQuestionBean>()
    /**
     * Filtered view of sourceQuestionList; updateData reassigns it to new lists, so hold no
     * reference to an old instance.
     */
    private var selectQuestionList = ArrayList<OnlineQuestionBean>()
    /**
     * Stays null after a local load whose cached JSON fails to parse; the network path replaces
     * null with an empty list.
     */
    private var materialList: List<MaterialsBean>? = null
    /**
     * True when at least one of the six view filters is not "全部".
     */
    private var isSelected = false //是否设置了筛选条件

    /**
     * Reads entry parameters, then picks the title the view shows; a null bundle leaves the
     * per-screen fields at their previous values.
     */
    override fun setBundle(bundle: Bundle?) {
        tab_key_id = bundle?.getString("tab_key_id") ?: ""
        app_id = (bundle?.getString("app_id")).detailAppId()
        app_type = (bundle?.getString("app_type")).detailAppType()

        bundle?.apply {
            title = getString("title", "")
            child_title = getString("child_title", "")
            // Missing keys fall back to defaults: chapter ids "0", tab_type "4", wrong_type and
            // exam_type "default". A missing wrong_type therefore loads the normal answer card.
            chapter_id = getString("chapter_id", "0")
            chapter_parent_id = getString("chapter_parent_id", "0")
            tab_type = getString("tab_type", "4")
            wrong_type = getString("wrong_type", "default")
            exam_type = getString("exam_type", "default")
            chapter_level = getString("chapter_level", "")
            // Empties the bundle after reading, so any later reader of the same Bundle finds no
            // keys.
            clear()
        }
        preYearSelect = TiKuOnLineHelper.getHomeSelectYear() ?: ""
        preVodSelect = TiKuOnLineHelper.getHomeSelectVod(app_type) ?: ""
        // tab_type "1" with no chapter name shows the random title; otherwise a non-empty chapter
        // name is shown.
        if (tab_type == "1" && child_title.checkEmpty()) {
            mView.showRandomTitle()
        } else if (child_title.checkNotEmpty()) {
            mView.showChildTitle(child_title)
        }
    }

    /**
     * Chooses the card source from wrong_type, then loads it together with the material list.
     */
    override fun getQuestionList() {
        var cardData: Observable<List<OnlineQuestionBean>>? = null
        // Only "wrong", "collect" and "default" map to a request; any other value leaves cardData
        // null, so nothing loads and no dialog appears.
        when (wrong_type) {
            "wrong" -> cardData = AllModelSingleton.getLeModel().getHomeWrongAnswerCardData(
                    chapter_id,
                    tab_key_id,
                    ArouterParams.ChapterSource.WRONG,
                    app_id,
                    app_type
            )
                    ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            "collect" -> cardData = AllModelSingleton.getLeModel().getHomeWrongAnswerCardData(
                    chapter_id,
                    tab_key_id,
                    ArouterParams.ChapterSource.COLLECTION,
                    app_id,
                    app_type
            )
                    ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            "default" -> cardData = AllModelSingleton.getLeModel().getHomeAnswerCardData(
                    chapter_id,
                    tab_key_id,
                    app_id,
                    app_type
            )
                    ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
        }
        //获取材料题
        cardData?.let {
            mView.showWaitDialog("加载中")
            val materialData =
                    AllModelSingleton.getLeModel().getQuestionMaterials(null, tab_key_id, chapter_id, chapter_parent_id, app_id, app_type)
                            ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            // zip emits once both sources have emitted, pairing the card list with the materials
            // into one bean whose first field is null.
            val sub = Observable.zip(cardData, materialData, BiFunction<List<OnlineQuestionBean>, List<MaterialsBean>, TiKuOnlineAnswerCardBean> { card, materials ->
                TiKuOnlineAnswerCardBean(null, card, materials)
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                isRefreshList = false
                mView.hideDialog()
                // A null list leaves both lists and materials unchanged, though the dialog has
                // already been hidden.
                it?.list?.let { questions ->
                    sourceQuestionList.clear()
                    selectQuestionList.clear()
                    sourceQuestionList.addAll(questions)
                    materialList = it.materials_list ?: mutableListOf()
                    selectQuestionList.addAll(sourceQuestionList)
                    // Reapplies the view's current filter selections to the freshly loaded list.
                    updateData()

                    // tab_type "4", "5" or "6" maps to record type "3"; any other tab fetches no
                    // record here.
                    val recordType = when (tab_type) {
                        "4", "5", "6" -> {
                            "3"
                        }
                        else -> ""
                    }
                    if (recordType != "") {
                        val sub = TiKuOnLineHelper.getQuestionRecord(app_id, app_type, tab_key_id, recordType) { record ->
                            record?.let { mView.showQuestionRecord(it) }
                        }
                        sub?.let { addDispose(it) }
                    }
                }
            }, {
                mView.hideDialog()
                it?.printStackTrace()
            })
            addDispose(sub)
        }
    }

    /**
     * 获取缓存的题目列表
     */
    override fun getQuestionListLocal() {
        // Restores the card from two JSON strings in the default MMKV store; a parse failure
        // yields null instead of throwing.
        var materials: MutableList<MaterialsBean>? = null

        var cardBeanList: MutableList<OnlineQuestionBean>? = null
        cardBeanList = try {
            GsonUtils.fromJson<MutableList<OnlineQuestionBean>>(
                    MMKV.defaultMMKV().decodeString("year_review_card_data"),
                    GsonUtils.getListType(OnlineQuestionBean::class.java)
            )
        } catch (e: Exception) {
            null
        }
        materials = try {
            GsonUtils.fromJson<MutableList<MaterialsBean>>(
                    MMKV.defaultMMKV().decodeString("sheet_material_data_1"),
                    GsonUtils.getListType(MaterialsBean::class.java)
            )
        } catch (e: Exception) {
            null
        }

        // A missing card list becomes empty, and selectQuestionList is left untouched, so the full
        // cached list is shown unfiltered.
        val questions = cardBeanList ?: mutableListOf()
        materialList = materials
        sourceQuestionList.clear()
        sourceQuestionList.addAll(questions)
        mView.showData(questions, materialList)
    }

    /**
     * 根据分类状态显示题目列表
     * @param position: 0 全部 1 错题 2 未做
     */
    override fun selectDataReview(position: Int) {
        // Rebuilds the subset by answer state; a position outside 0 to 2 leaves it empty and shows
        // an empty list.
        selectQuestionList.clear()
        when (position) {
            0 -> {//全部
                selectQuestionList.addAll(sourceQuestionList)
            }
            1 -> {//错题
                val wrongData = sourceQuestionList.filter {
                    // Answered and different from the key: answer "A" with user_answer "B" counts,
                    // but an empty user_answer does not.
                    it.user_answer.checkNotEmpty() && it.answer != it.user_answer
                }
                selectQuestionList.addAll(wrongData)
            }
            2 -> {//未做
                val wrongData = sourceQuestionList.filter {
                    it.user_answer.checkEmpty()
                }
                selectQuestionList.addAll(wrongData)
            }
        }
        mView.showData(selectQuestionList, materialList)
    }

    /**
     * Removes the first question with a matching id and records the id for refreshQuestion; a null
     * or unmatched id changes nothing.
     */
    override fun delQuestionInSource(questionId: String?) {
        questionId?.let {
            for (bean in sourceQuestionList) {
                if (bean.question_id == questionId) {
                    delQuestionCache.add(questionId)
                    sourceQuestionList.remove(bean)
                    // Leaving the loop right after remove keeps the iterator from advancing over
                    // the changed list, which would throw ConcurrentModificationException.
                    break
                }
            }
        }
    }

    /**
     * Acts only after setRefreshList(true): it redraws the list, reports and clears the deleted
     * count, and reloads the record.
     */
    override fun refreshQuestion() {
        if (isRefreshList) {
            mView.adapterNotifyDataSetChanged()
            if (delQuestionCache.size > 0) {
                mView.showDeleteQuestionAnimator(delQuestionCache.size)
                delQuestionCache.clear()
            }

            val recordType = when (tab_type) {
                "4", "5", "6" -> {
                    "3"
                }
                else -> ""
            }
            // Unlike the load path, this call is made even when recordType is "".
            val sub = TiKuOnLineHelper.getQuestionRecord(app_id, app_type, tab_key_id, recordType) { record ->
                record?.let { mView.showQuestionRecord(it) }
            }
            sub?.let { addDispose(it) }
            isRefreshList = false
        }
    }

    /**
     * Ids removed since the last refreshQuestion; its size is the count passed to the delete
     * animator.
     */
    var delQuestionCache = arrayListOf<String>()

    /**
     * 重刷错题
     */
    override fun reformQuestion(isAll: Boolean) {
        // Resets the chosen questions through the model, then asks the view to reload.
        mView.showWaitDialog("")
        val questionIds = StringBuffer()
        var reformList: MutableList<OnlineQuestionBean>
        val materialIds: MutableList<String?> = mutableListOf()
        // With isAll, reformList is the same object as selectQuestionList; otherwise it is a
        // filtered copy holding answered-but-wrong questions.
        reformList = if (isAll)
            selectQuestionList
        else
            this.selectQuestionList.filter {
                it.user_answer.checkNotEmpty() && it.user_answer != it.answer
            } as MutableList<OnlineQuestionBean>
        // Joins ids with commas and no trailing comma, so ids 11, 12, 13 become "11,12,13".
        // Non-empty material ids are collected, repeats included.
        reformList.forEachIndexed { index, bean ->
            if (index == reformList.size - 1) {
                questionIds.append(reformList[index].question_id)
            } else {
                questionIds.append(reformList[index].question_id)
                questionIds.append(",")
            }
            if (bean.materials_id.checkNotEmpty()) {
                materialIds.add(bean.materials_id)
            }
        }

        // doOnNext sits before observeOn, so the material selection is cleared on the io thread,
        // and only when at least one material id was collected.
        val sub = AllModelSingleton.getLeModel().reformQuestion(app_type, questionIds.toString())
                .doOnNext { if (materialIds.size > 0) TiKuOnLineHelper.clearMaterialSelectByList(materialIds, app_type) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    // Reloads, then posts "ADD_USER_ANSWER_SUCCESS" on the default EventBus for
                    // other subscribers.
                    mView.reloadData()
                    //发送EventBus
                    EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                }, {
                    mView.hideDialog()
                })
        addDispose(sub)
    }

    override fun refresh() {

    }

    /**
     * Starts from a full copy of the source list and applies each view filter in turn: year, type,
     * answer state, wrong count, high-frequency/video, difficulty.
     */
    override fun updateData() {
        LogUtils.d("---> size : ${sourceQuestionList.size}")
        selectQuestionList.clear()
        selectQuestionList.addAll(sourceQuestionList)
        // A filter whose text is "全部" is not applied; when all six are "全部" the full list is
        // shown.
        val allCondition =
                mView.getYearText() == "全部" &&
                        mView.getTypeText() == "全部" &&
                        mView.getWrongText() == "全部" &&
                        mView.getNumText() == "全部" &&
                        mView.getCaseText() == "全部" &&
                        mView.getDifficultyText() == "全部"
        isSelected = !allCondition
        if (isSelected) {
            if (mView.getYearText() != "全部") {//考试年份
                // The year value comes from the stored home selection, not from the view text,
                // which only decides whether to filter.
                TiKuOnLineHelper.getHomeSelectYear()?.let {
                    // A fixed range such as "2018-2020" keeps years 2018 to 2020 inclusive; a
                    // parse failure is swallowed and skips year filtering.
                    if (it.contains("-") && !it.startsWith("-")) {//固定区间
                        try {
                            val list = it.split("-")
                            val minYear = list[0].toInt()
                            val maxYear = list[1].toInt()
                            selectQuestionList = selectQuestionList.filter {
                                it.year.checkNotEmpty() && it.year.toInt() >= minYear && it.year.toInt() <= maxYear
                            } as ArrayList<OnlineQuestionBean>
                        } catch (ex: Exception) {

                        }
                    } else {//相对时间
                        // Relative values are counted from getMaxYear; with no max year, the list
                        // is not filtered by year.
                        val currentYear = TiKuOnLineHelper.getMaxYear(app_type)
                        if (!currentYear.isNullOrEmpty()) {
                            // "-3" or "-5" keeps older years: with max year 2023, "-3" keeps years
                            // up to 2020. Year "0" or an empty year is always excluded.
                            val filterByYearList = if (it == "-3" || it == "-5") {//固定区间往前推
                                selectQuestionList.filter { questionBean ->
                                    it.checkNotEmpty() && questionBean.year.checkNotEmpty() && questionBean.year != "0" && (questionBean.year.toInt() <= (currentYear.toInt() + it.toInt()))
                                }
                            } else {
                                // Any other value keeps recent years: with max year 2023, "3"
                                // keeps years after 2020, i.e. 2021 to 2023.
                                selectQuestionList.filter { questionBean ->
                                    it.checkNotEmpty() && questionBean.year.checkNotEmpty() && questionBean.year != "0" && (questionBean.year.toInt() > (currentYear.toInt() - it.toInt()))
                                }
                            }
                            selectQuestionList = filterByYearList as ArrayList<OnlineQuestionBean>
                        }
                    }
                }
            }
            if (mView.getTypeText() != "全部") {//题型
                // The view's type name is mapped to a type code and compared with the trimmed
                // question type.
                val typeByTypeName = TiKuOnLineHelper.getTypeByTypeName(mView.getTypeText())
                selectQuestionList = selectQuestionList.filter { typeByTypeName == it.type.trim() } as ArrayList<OnlineQuestionBean>
            }
            if (mView.getWrongText() != "全部") {//做题情况
                if (mView.getWrongText() == "做错的") {//做错的
                    selectQuestionList = selectQuestionList.filter {
                        !TextUtils.isEmpty(it.user_answer)
                    }.filter {
                        it.answer != it.user_answer
                    } as ArrayList<OnlineQuestionBean>
                } else if (mView.getWrongText() == "收藏的") {//收藏的
                    // Collected questions are those whose is_coll is exactly "1".
                    selectQuestionList = selectQuestionList.filter {
                        "1" == it.is_coll
                    } as ArrayList<OnlineQuestionBean>
                } else if (mView.getWrongText() == "未做的") {//未做的
                    selectQuestionList = selectQuestionList.filter {
                        it.user_answer.isNullOrEmpty()
                    } as ArrayList<OnlineQuestionBean>
                }
            }
            // "做错3次及以上" parses the count, treating a non-numeric count as 0; the two-time and
            // one-time options compare the string exactly.
            if (mView.getNumText() != "全部") {//做错次数
                when (mView.getNumText()) {
                    "做错3次及以上" -> {//错题3次及以上
                        selectQuestionList = selectQuestionList.filter {
                            (it.user_wrong_count?.toIntOrNull() ?: 0) >= 3
                        } as ArrayList<OnlineQuestionBean>
                    }
                    "做错2次" -> {//错题2次
                        selectQuestionList = selectQuestionList.filter {
                            "2" == it.user_wrong_count
                        } as ArrayList<OnlineQuestionBean>
                    }
                    "做错1次" -> {//错题1次
                        selectQuestionList = selectQuestionList.filter {
                            "1" == it.user_wrong_count
                        } as ArrayList<OnlineQuestionBean>
                    }
                }
            }
            // Also stores the choice for the next screen: "1" for high-frequency, "0" for video
            // questions, nothing for other texts.
            if (mView.getCaseText() != "全部") {//高频/真题视频
                when (mView.getCaseText()) {
                    "高频" -> {
                        TiKuOnLineHelper.setHomeSelectVod("1", app_type)
                        selectQuestionList = selectQuestionList.filter {
                            "1" == it.is_high_test
                        } as ArrayList<OnlineQuestionBean>
                    }
                    "真题视频题", "真题视频" -> {
                        TiKuOnLineHelper.setHomeSelectVod("0", app_type)
                        selectQuestionList = selectQuestionList.filter {
                            // A video question needs a media_id that is neither empty nor "0".
                            it.media_id.isNullOrEmpty().not() && "0" != it.media_id
                        } as ArrayList<OnlineQuestionBean>
                    }
                }
            } else {
                // Clears the stored choice only when some other filter is set, because this branch
                // runs only when isSelected is true.
                TiKuOnLineHelper.setHomeSelectVod("", app_type)
            }
            // Star ratings are matched as exact strings "1" to "5" against difficulty; an
            // unmatched text leaves the list as it is.
            if (mView.getDifficultyText() != "全部") {//难度
                when (mView.getDifficultyText()) {
                    "5星" -> {//5星
                        selectQuestionList = selectQuestionList.filter {
                            "5" == it.difficulty
                        } as ArrayList<OnlineQuestionBean>
                        LogUtils.d("5星  筛选----->${selectQuestionList.size}")
                    }
                    "4星" -> {//4星
                        selectQuestionList = selectQuestionList.filter {
                            "4" == it.difficulty
                        } as ArrayList<OnlineQuestionBean>
                        LogUtils.d("4星  筛选----->${selectQuestionList.size}")
                    }
                    "3星" -> {//3星
                        selectQuestionList = selectQuestionList.filter {
                            "3" == it.difficulty
                        } as ArrayList<OnlineQuestionBean>
                        LogUtils.d("3星  筛选----->${selectQuestionList.size}")
                    }
                    "2星" -> {//2星
                        selectQuestionList = selectQuestionList.filter {
                            "2" == it.difficulty
                        } as ArrayList<OnlineQuestionBean>
                        LogUtils.d("2星  筛选----->${selectQuestionList.size}")
                    }
                    "1星" -> {//1星
                        selectQuestionList = selectQuestionList.filter {
                            "1" == it.difficulty
                        } as ArrayList<OnlineQuestionBean>
                        LogUtils.d("1星  筛选----->${selectQuestionList.size}")
                    }
                }
            }
        }
        // Shows the filtered list, which is the full copy when no filter is set.
        mView.showData(selectQuestionList, materialList)
    }
}

/*
 * Shows a grid answer card for a set of questions, with filter and answer-mode selectors inside a
 * collapsible app bar and a right/wrong/unanswered summary line below. Questions come either from
 * JSON lists cached in MMKV under sheet_question_data_1 and sheet_material_data_1, which turns on
 * local-list mode, or from the presenter, with loaded lists arriving through updateDataView.
 * questionList holds every loaded question, and selectList holds the subset the chosen filter
 * keeps. The adapter, the summary and the detail screen opened on a tap all work from that subset.
 * initView must run before initData because it decides local-list mode, and both MMKV keys are
 * removed when the view is destroyed.
 */
package com.cyrolia.module_tiku.fragment

import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.view.RxView
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.Event.DelQuestionEvent
import com.cyrolia.lib_model.QuestionConstants
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.MaterialsBean
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.gridAutoFit80
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.listener.AppBarStateChangeListener
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.AntiShake
import com.cyrolia.lib_model.widget.TiKuAnswerCardSelectorLayout
import com.cyrolia.module_tiku.R
import com.cyrolia.module_tiku.activity.TiKuSheetAnswerCardActivity
import com.cyrolia.module_tiku.adapter.TiKuSheetAnswerCardAdapter
import com.cyrolia.module_tiku.contract.TiKuSheetAnswerCardContract
import com.cyrolia.module_tiku.presenter.TiKuSheetAnswerCardPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Gets String tag events through receiveEvent and DelQuestionEvent through EventBus; the View
 * contract methods updateDataView and updateView are where data comes back in.
 */
class TiKuSheetAnswerCardFragment : BasePresenterFragment<String, TiKuSheetAnswerCardContract.View, TiKuSheetAnswerCardContract.Presenter>(),
    TiKuSheetAnswerCardContract.View {
    /**
     * Returns the one presenter instance kept in mPresenter; every load, clear and id lookup in
     * this fragment goes through it.
     */
    override fun getPresenter(): IPresenter<TiKuSheetAnswerCardContract.View> = mPresenter
    private val mPresenter: TiKuSheetAnswerCardPresenter = TiKuSheetAnswerCardPresenter()
    private var title: String? = null
    private var child_title = ""
    /**
     * Passed unchanged to clearAnswerRecord; it is 0 when the argument is missing.
     */
    private var type = 0
    private var sheet_type_id: String? = null
    private var wrong_type: String? = null //default代表默认（全部题目),review代表重做，wrong代表错题重做
    private var sheet_category: String? = null
    /**
     * Set only by initAnswerModel; decides whether the bar labels and the answer_model_change
     * handler use answerModelText.
     */
    private var isHaveAnswerModel = false
    /**
     * True when a non-empty question list was read from MMKV; refreshData then redraws from the
     * cached lists instead of asking the presenter.
     */
    private var useLocalList = false
    private val adapter: TiKuSheetAnswerCardAdapter = TiKuSheetAnswerCardAdapter()
    /**
     * Subset of questionList kept by the current filter, in the same order; adapter positions
     * index into it, so the detail route gets this list plus the tapped position.
     */
    private val selectList: MutableList<OnlineQuestionBean> = mutableListOf()
    /**
     * Set only when the app bar settles fully expanded or collapsed; it keeps its last value while
     * the bar is scrolling between them.
     */
    private var isExpanded = true
    /**
     * Label of the chosen all/wrong/unanswered entry; 全部 adds no prefix to the collapsed label.
     */
    private var wrongText = "全部"
    private var wrongCountText = "全部"
    private var wrongCheckPosition = -1  //0:全部，1:做错的，2:未做的
    private var wrongCountPosition = -1  //0:全部，1，做了一次，2，做了两次，3，做了3次及以上
    private var answerModelText = "练习模式"
    private var tabType = "100"
    /**
     * Full loaded list; updateDataView replaces it and delQuestionEvent shrinks it in place.
     */
    private var questionList: MutableList<OnlineQuestionBean> = mutableListOf()
    private var isFromSheetExam = false  //是否是阶段测试做题
    /**
     * Pending 3-second timer that slides the removal banner back up; it is disposed before a new
     * banner starts, so only one timer is live.
     */
    private var animatorO: Disposable? = null
    /**
     * Ids removed since the last banner was shown; its size is the count in the banner text, and
     * it is emptied once that count is shown.
     */
    private val delQuestionCache = arrayListOf<String>()
    /**
     * Slides the removal banner down from 34 dp above its place over 2 s; built lazily on first
     * use from the view that exists at that moment.
     */
    private val vValue: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(requireView().findViewById<TextView>(R.id.tv_wrong_remove), "translationY", -SizeUtils.dp2px(34f).toFloat(), 0f).setDuration(2000)
    }
    /**
     * Reverse slide, back up by 34 dp over 1.5 s.
     */
    private val eValue: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(requireView().findViewById<TextView>(R.id.tv_wrong_remove), "translationY", 0f, -SizeUtils.dp2px(34f).toFloat()).setDuration(1500)
    }
    private var material: MutableList<MaterialsBean>? = null
    /**
     * Set by delQuestionEvent and consumed once in onResume.
     */
    private var isRefreshList = false
    /**
     * Used by the card click handler; when its check returns true, the tap is dropped.
     */
    val anti = AntiShake()
    override fun initLayoutId(): Int {
        return R.layout.fragment_tiku_sheet_answer_card_2
    }

    override fun initView() {
        // Missing arguments leave the defaults above in place.
        arguments?.let {
            title = it.getString("title")
            child_title = it.getString("child_title", "")
            type = it.getInt("type", 0)
            sheet_type_id = it.getString("sheet_type")
            wrong_type = it.getString("wrong_type", "default")
            sheet_category = it.getString("sheet_category", "default")
            tabType = it.getString("tab_type", "100")
            isFromSheetExam = it.getBoolean("is_from_sheet_exam", false)
        }
        // Reads the cached question JSON. Anything that throws ends in null through the catch, and
        // null becomes an empty list, which keeps the fragment in presenter mode.
        questionList = try {
            GsonUtils.fromJson<MutableList<OnlineQuestionBean>>(
                MMKV.defaultMMKV().decodeString("sheet_question_data_1"),
                GsonUtils.getListType(OnlineQuestionBean::class.java)
            )
        } catch (e: Exception) {
            null
        } ?: mutableListOf()

        // A non-empty cached list switches to local mode and seeds selectList with all of it.
        if (!questionList.isNullOrEmpty()) {
            selectList.clear()
            selectList.addAll(questionList)
            useLocalList = true
        }
        // Materials may stay null; refreshData and onResume fall back to an empty list, while the
        // click handler passes it on as it is.
        material = try {
            GsonUtils.fromJson<MutableList<MaterialsBean>>(
                MMKV.defaultMMKV().decodeString("sheet_material_data_1"),
                GsonUtils.getListType(MaterialsBean::class.java)
            )
        } catch (e: Exception) {
            null
        }
        (mActivity as TiKuSheetAnswerCardActivity).setDefaultTitle(if (StringUtils.isTrimEmpty(title)) context!!.getString(R.string.answer_card) else title!!)
        // The child title is shown only when it is non-empty, and sheet exams align it to the
        // start.
        if (child_title.checkNotEmpty()) {
            if (isFromSheetExam) {
                requireView().findViewById<TextView>(R.id.tv_child_title).gravity = Gravity.START
            }
            requireView().findViewById<TextView>(R.id.tv_child_title).text = child_title
            requireView().findViewById<TextView>(R.id.tv_child_title).visible()
        }
        // The redo button is offered except in review mode and sheet exams, and it opens nothing
        // while no questions are loaded.
        if ("review" != wrong_type && !isFromSheetExam) {
            (mActivity as TiKuSheetAnswerCardActivity).setDefaultRightTextDraw(
                R.drawable.shape_radius_blue_13,
                if (wrong_type == "wrong") "错题重做" else "重做",
                R.color.blue_3982f7
            ) {
                if (questionList.size > 0)
                    showDialog()
            }
        }
        initRecycler()
        initExpandLayout()
    }

    /**
     * Builds the selector rows for the mode chosen in initView and then loads. Local mode gets
     * only the all/wrong/unanswered filter, and sheet exams hide the whole app bar. Otherwise,
     * presenter type 1 adds the wrong-count filter before the answer-mode row.
     */
    override fun initData() {
        if (!useLocalList) {
            if (isFromSheetExam) {
                requireView().findViewById<AppBarLayout>(R.id.app_layout).gone()
            } else {
                if (mPresenter.getType() == 1) {
                    initWrongCountSelect()
                    initAnswerModel()
                } else {
                    initAnswerModel()
                }
            }
        } else {
            initSelect()
        }
        refreshData()
    }

    /**
     * Presenter mode starts a new load, while local mode redraws the lists already held, which
     * reapplies the current filter.
     */
    private fun refreshData() {
        if (!useLocalList) {
            mPresenter.updateData()
        } else {
            updateDataView(questionList, material ?: mutableListOf())
        }
    }

    /**
     * The selector index goes straight to updateWrongCountData, so the order of these four entries
     * is the filter code it switches on.
     */
    private fun initWrongCountSelect() {
        val select = mutableListOf<TiKuAnswerCardSelectorLayout.AnswerCardSelector>()
        select.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("全部"))
        select.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("做错1次"))
        select.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("做错2次"))
        select.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("做错3次及以上"))
        requireView().findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)
            .addSelector(select) { position, s ->
                wrongCountText = s
                updateWrongCountData(position)
            }
    }

    /**
     * Indexes 0, 1 and 2 must match the cases in updateDataReview.
     */
    private fun initSelect() {
        val select = mutableListOf<TiKuAnswerCardSelectorLayout.AnswerCardSelector>()
        select.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("全部"))
        select.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("做错的"))
        select.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("未做的"))
        requireView().findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)?.addSelector(select) { position, s ->
            wrongText = s
            updateDataReview(position)
        }
    }

    /**
     * The stored codes do not follow list order, since 测试模式 is "3" and 背题模式 is "2". Mapping
     * therefore goes through the text in both directions, and an unknown stored code shows as
     * 练习模式.
     */
    private fun initAnswerModel() {
        isHaveAnswerModel = true
        val select = mutableListOf<TiKuAnswerCardSelectorLayout.AnswerCardSelector>()
        select.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("练习模式"))
        select.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("快刷模式"))
        select.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("测试模式"))
        select.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("背题模式"))
        val name = when (TiKuOnLineHelper.getAnswerModel(mPresenter.getAppType())) {
            "0" -> "练习模式"
            "1" -> "快刷模式"
            "3" -> "测试模式"
            "2" -> "背题模式"
            else -> "练习模式"
        }
        answerModelText = name
        requireView().findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)
            ?.addSelector(select, name, "model") { position, s ->
                answerModelText = s
                val answerModel = when (s) {
                    "练习模式" -> "0"
                    "快刷模式" -> "1"
                    "测试模式" -> "3"
                    "背题模式" -> "2"
                    else -> "0"
                }
                // Stores the choice per app type, which the answer_model_change handler reads
                // back.
                TiKuOnLineHelper.setAnswerModel(answerModel, mPresenter.getAppType())
            }
    }

    /**
     * Tapping the collapsed bar toggles the app bar, and taps within 300 ms of an accepted one are
     * dropped.
     */
    private fun initExpandLayout() {
        addDispose(
            RxView.clicks(requireView().findViewById<LinearLayout>(R.id.linearlayout_all))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {
                    if (isExpanded) {
                        requireView().findViewById<AppBarLayout>(R.id.app_layout)?.setExpanded(false)
                    } else {
                        requireView().findViewById<AppBarLayout>(R.id.app_layout)?.setExpanded(true)
                    }
                }

        )
        requireView().findViewById<AppBarLayout>(R.id.app_layout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            // Expanded hides the collapsed bar and shows the mode label or 收起. Collapsed rebuilds
            // the label through changeCollapsedText and shows the bar.
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state === State.EXPANDED) {
                    if (isHaveAnswerModel) requireView().findViewById<TextView>(R.id.tv_type)?.text = answerModelText else requireView().findViewById<TextView>(R.id.tv_type)?.text = "收起"
                    requireView().findViewById<TextView>(R.id.tv_expand_icon)?.setBackgroundResource(R.drawable.gray_up_icon)
                    requireView().findViewById<LinearLayout>(R.id.linearlayout_all).gone()
                    isExpanded = true
                } else if (state === State.COLLAPSED) {
                    changeCollapsedText()
                    requireView().findViewById<TextView>(R.id.tv_expand_icon)?.setBackgroundResource(R.drawable.arrow_down)
                    requireView().findViewById<LinearLayout>(R.id.linearlayout_all).visible()
                    isExpanded = false
                } else {
                    // Between states, the collapsed bar is hidden, but isExpanded is left
                    // unchanged.
                    requireView().findViewById<LinearLayout>(R.id.linearlayout_all).gone()
                }
            }
        })
    }

    /**
     * Builds the collapsed-bar label. Example: in presenter mode with type 1, wrongCountText 做错2次
     * and answerModelText 快刷模式 give 做错2次-快刷模式, and 全部 drops the prefix. Sheet exams leave the
     * label untouched.
     */
    private fun changeCollapsedText() {
        if (!useLocalList) {
            if (!isFromSheetExam) {
                if (mPresenter.getType() == 1) {
                    requireView().findViewById<TextView>(R.id.tv_type)?.text = (if (wrongCountText != "全部") "$wrongCountText-" else "") + answerModelText
                } else {
                    requireView().findViewById<TextView>(R.id.tv_type)?.text = answerModelText
                }
            }
        } else {
            // Local mode joins the chosen filter and the mode the same way when a mode row exists,
            // and otherwise shows the filter label alone.
            if (isHaveAnswerModel) requireView().findViewById<TextView>(R.id.tv_type)?.text = (if (wrongText != "全部") "$wrongText-" else "") + answerModelText else requireView().findViewById<TextView>(R.id.tv_type)?.text = wrongText
        }
    }

    /**
     * 做错的几次状态更新数据
     * */
    private fun updateWrongCountData(position: Int) {
        // Saved so updateDataView can reapply this filter after a reload.
        wrongCountPosition = position
        when (position) {
            // 0 shows everything. The adapter gets questionList, and selectList gets the same
            // items in the same order, so click positions still line up.
            0 -> {
                selectList.clear()
                selectList.addAll(questionList)
                adapter?.setNewData(questionList)
                changeBottomStatus(questionList)
            }
            // 3 means three or more. user_wrong_count is read as a number with empty or null
            // counting as 0, so a count of "5" lands here.
            3 -> {
                val questionData = questionList.filter { it.user_wrong_count.checkNullOrEmptyReturn0().toInt() >= position }
                if (questionData.isNotEmpty()) {
                    selectList.clear()
                    selectList.addAll(questionData)
                    adapter?.setNewData(questionData)
                    changeBottomStatus(questionData)
                } else {
                    selectList.clear()
                    adapter?.setNewData(mutableListOf())
                    changeBottomStatus(mutableListOf())
                }
            }
            else -> {
                // 1 and 2 compare the raw string with the index, so user_wrong_count "2" shows
                // only under 做错2次. An empty match clears both selectList and the grid.
                val questionData = questionList.filter { it.user_wrong_count == position.toString() }
                if (questionData.isNotEmpty()) {
                    selectList.clear()
                    selectList.addAll(questionData)
                    adapter?.setNewData(questionData)
                    changeBottomStatus(questionData)
                } else {
                    selectList.clear()
                    adapter?.setNewData(mutableListOf())
                    changeBottomStatus(mutableListOf())
                }
            }
        }
    }

    /**
     * 做错的，未做的，全部状态更新数据
     * */
    private fun updateDataReview(position: Int) {
        // Saved so updateDataView can reapply this filter after a reload.
        wrongCheckPosition = position
        when (position) {
            0 -> {
                selectList.clear()
                selectList.addAll(questionList)
            }
            1 -> {
                // Wrong means answered and not equal to answer as a whole string; an unanswered
                // question never counts as wrong.
                val questionData =
                    questionList.filter { it.answer != it.user_answer && it.user_answer.isNullOrEmpty().not() }
                selectList.clear()
                selectList.addAll(questionData)
            }

            2 -> {
                selectList.clear()
                // Unanswered means user_answer passes checkEmpty.
                val data = questionList.filter { it.user_answer.checkEmpty() }
                selectList.addAll(data)
            }
        }
        // Any other position leaves selectList as it was, and the summary is recounted from
        // whatever selectList now holds.
        adapter?.setNewData(selectList)
        changeBottomStatus(selectList)
    }

    /**
     * In wrong mode, only the top button clears, passing true as the last flag. Otherwise, either
     * button clears, with top passing false and bottom passing true. The questions cleared are the
     * current selectList, and the wait dialog is hidden in updateDataView or updateView.
     */
    private fun showDialog() {
        if (wrong_type == "wrong") {
            showMessageDialog(
                context?.getString(R.string.redo_tip_wrong).orEmpty(),
                context?.getString(R.string.cancel).orEmpty(),
                context?.getString(R.string.clear_redo_wrong).orEmpty(),
                R.color.blue_3982f7
            ) { isTop ->
                if (isTop) {
                    showWaitDialog("加载中")
                    mPresenter.clearAnswerRecord(type, mPresenter.getChapter_id(), mPresenter.getChapter_parent_id(), selectList, true)
                }
            }
        } else {
            showMessageDialog(
                context?.getString(R.string.redo_tip).orEmpty(),
                context?.getString(R.string.clear_redo_all).orEmpty(),
                context?.getString(R.string.clear_redo_wrong).orEmpty(),
                R.color.blue_3982f7
            ) { isTop ->
                showWaitDialog("加载中")
                mPresenter.clearAnswerRecord(type, mPresenter.getChapter_id(), mPresenter.getChapter_parent_id(), selectList, isTop.not())
            }
        }
    }

    /**
     * Card taps open the detail screen on the same filtered list the grid shows.
     */
    private fun initRecycler() {
        requireView().findViewById<RecyclerView>(R.id.rv_answer_card).gridAutoFit80()
        requireView().findViewById<RecyclerView>(R.id.rv_answer_card).adapter = adapter
        adapter?.setOnItemClickListener { _, _, position ->
            if (anti.check(this@TiKuSheetAnswerCardFragment, 1000)) {
                return@setOnItemClickListener
            }
            // Every option of every question in the subset gets isSelect "2" before the list is
            // handed over, so the detail screen receives it in that state.
            selectList.forEach {
                it.option.forEach { option ->
                    option.isSelect = "2"
                }
            }
            // The subset and materials go through QuestionConstants rather than route arguments;
            // chapter_id and tab_key_id both carry the sheet id.
            QuestionConstants.setQuestionList(selectList)
            QuestionConstants.setMaterial(material)
            ARouterUtils.getDetailRoute(
                title = title, child_title = child_title, app_id = mPresenter.getAppId(), app_type = mPresenter.getAppType(),
                position = position, chapter_id = mPresenter.getSheet_id(),
                chapter_parent_id = mPresenter.getChapter_parent_id(), tab_type = tabType,
                wrong_type = wrong_type, exam_type = "default", sheet_category = sheet_category
                    ?: "", sheet_type_id = sheet_type_id ?: "", haveAnswerModel = isHaveAnswerModel, tab_key_id = mPresenter.getSheet_id()
            ).navigation()
        }
        // The empty view covers a filter that matches nothing, and the footer is added once, here.
        adapter?.setEmptyView(showNullDataView())
        adapter?.run {
            addFooterView(LayoutInflater.from(context).inflate(R.layout.footer_no_more_data, null))
        }
    }

    /**
     * Replaces all data, then reapplies the last chosen filter so a reload keeps the user's view.
     * The wrong/unanswered filter wins if both positions were set, and with no filter chosen the
     * full list is shown.
     */
    override fun updateDataView(list: MutableList<OnlineQuestionBean>, materials: MutableList<MaterialsBean>) {
        hideDialog()
        questionList = list
        selectList.clear()
        selectList.addAll(list)
        material = materials
        when {
            wrongCheckPosition != -1 -> updateDataReview(wrongCheckPosition)
            wrongCountPosition != -1 -> updateWrongCountData(wrongCountPosition)
            else -> {
                adapter?.setNewData(selectList)
                changeBottomStatus(selectList)
            }
        }
    }

    /**
     * Redraws the current subset without rebuilding it.
     */
    override fun updateView() {
        hideDialog()
        adapter?.setNewData(selectList)
        changeBottomStatus(selectList)
    }

    /**
     * Reached after the tag events in receiveEvent; reloads through refreshData.
     */
    override fun onEventResume() {
        refreshData()
    }

    /**
     * Deletions reported while another screen was in front are applied here. The trimmed
     * questionList is redrawn through updateDataView, keeping the active filter, and then the
     * banner is shown. The flag is cleared so this runs once per batch.
     */
    override fun onResume() {
        super.onResume()
        if (isRefreshList) {
            updateDataView(questionList, material ?: mutableListOf())
            showDeleteQuestionAnimator()
            isRefreshList = false
        }
    }

    /**
     * Clearing a record, a saved answer or a removed wrong question triggers a full reload;
     * answer_model_change only refreshes labels.
     */
    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "sheet_clear_answer_record",
            "ADD_USER_ANSWER_SUCCESS",
            "sheet_delete_wrong_question_success" -> postEventResume()
            "answer_model_change" -> {
                requireView().findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)?.notifyChangeModel(mPresenter.getAppType())
                    // answerModelText follows the stored code only when the mode row exists; codes
                    // other than 1, 2 and 3 fall back to 练习模式.
                    if (isHaveAnswerModel && TiKuOnLineHelper.getAnswerModel(mPresenter.getAppType()) == "1") {
                        answerModelText = "快刷模式"
                    } else if (isHaveAnswerModel && TiKuOnLineHelper.getAnswerModel(mPresenter.getAppType()) == "2") {
                        answerModelText = "背题模式"
                    } else if (isHaveAnswerModel && TiKuOnLineHelper.getAnswerModel(mPresenter.getAppType()) == "3") {
                        answerModelText = "测试模式"
                    } else if (isHaveAnswerModel) {
                        answerModelText = "练习模式"
                    }
                    // Only the collapsed bar shows the label right away; the expanded label is set
                    // again by the state listener on the next expand.
                    if (isExpanded.not()) changeCollapsedText()
            }
        }
    }

    /**
     * Reapplies the grid setup and reattaches the adapter so the cards are laid out again for the
     * new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        requireView().findViewById<RecyclerView>(R.id.rv_answer_card)?.gridAutoFit80()
        requireView().findViewById<RecyclerView>(R.id.rv_answer_card)?.adapter = adapter
    }

    /**
     * Removing both keys means a later instance only enters local mode if fresh lists were cached
     * before it opened.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        MMKV.defaultMMKV().removeValueForKey("sheet_question_data_1")
        MMKV.defaultMMKV().removeValueForKey("sheet_material_data_1")
    }

    /**
     * Runs on the main thread. It removes the first question with the given id from questionList
     * and records the id. The break ends the loop right after removal, because iterating further
     * over the just-modified list would throw ConcurrentModificationException. A non-null id sets
     * isRefreshList even when nothing matched, and the redraw waits for onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun delQuestionEvent(event: DelQuestionEvent) {
        event.questionId?.let {
            for (item in questionList) {
                if (item.question_id == it) {
                    delQuestionCache.add(it)
                    questionList.remove(item)
                    break
                }
            }
            isRefreshList = true
        }
    }

    /**
     * Runs only in wrong mode with pending removals. Any earlier timer and running slide are
     * stopped first, so a new banner always starts from the top.
     */
    private fun showDeleteQuestionAnimator() {
        if (wrong_type == "wrong" && delQuestionCache.size > 0) {
            animatorO?.dispose()
            if (vValue.isRunning) {
                vValue.cancel()
                requireView().findViewById<TextView>(R.id.tv_wrong_remove).gone()
            }
            if (eValue.isRunning) {
                eValue.cancel()
                requireView().findViewById<TextView>(R.id.tv_wrong_remove).gone()
            }
            vValue.start()
            // Example: two removals before returning give 恭喜您消灭了 2 道错题，已为您自动移出错题本.
            requireView().findViewById<TextView>(R.id.tv_wrong_remove).text = "恭喜您消灭了 ${delQuestionCache.size} 道错题，已为您自动移出错题本"
            delQuestionCache.clear()
            requireView().findViewById<TextView>(R.id.tv_wrong_remove).visible()
            // The timer starts together with the 2 s slide-in. The 1.5 s slide-up therefore begins
            // 3 s after the start, 1 s after the banner settles.
            animatorO = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    eValue.start()
                }
        }
    }

    /**
     * Counts answered right, answered wrong and unanswered questions in the given list off the
     * main thread, then sets the summary on the main thread.
     */
    private fun changeBottomStatus(data: List<OnlineQuestionBean>) {
        if (wrong_type != "wrong") {
            // Nothing is shown in wrong mode. Stream errors go to an empty handler, so the
            // previous summary stays.
            addDispose(
                Observable.create<SpannableStringBuilder> {
                    var rightCount = 0
                    var errorCount = 0
                    var noAnswerCount = 0
                    data.forEach { question ->
                        if ("120" == question.type) return@forEach

                        if (question.user_answer.checkNotEmpty()) {
                            if (question.answer == question.user_answer) {
                                rightCount++
                            } else {
                                errorCount++
                            }
                        } else {
                            noAnswerCount++
                        }
                    }
                    // Example: 3 right, 1 wrong and 1 unanswered give a total of 5, and 3 / 5 ×
                    // 100 is formatted as 60.0, shown in green after 正确率.
                    val total = rightCount + errorCount + noAnswerCount
                    // An empty or fully skipped list gives 0.0 instead of dividing by zero.
                    val percent = if (total > 0) {
                        String.format("%.1f", rightCount.toFloat() / total * 100)
                    } else {
                        "0.0"
                    }
                    it.onNext(SpanUtils().append("当前共${total}题，对${rightCount}题，错${errorCount}题，未做${noAnswerCount}题，正确率").append(percent + "%").setForegroundColor(resources.getColor(R.color.green_62c598)).create())
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        requireView().findViewById<TextView>(R.id.tv_statistics).text = it
                        requireView().findViewById<TextView>(R.id.tv_statistics).visible()
                    }, {})
            )
        }
    }
}

/*
 * Shows a question answer card as a grid of questions, filtered by stacked selector rows, with a
 * statistics line and a redo button. The presenter does the loading and filtering; this view gives
 * it the current filter texts through the get…Text methods and receives results through showData,
 * showQuestionRecord and the other view callbacks. initView must run setBundle first, because the
 * presenter fields it fills (tab_type, wrong_type, app_type) pick the adapter, the selector rows
 * and the button text. A selector change stores its text in a field and calls updateData, and the
 * collapsed app bar shows a summary built from the same fields.
 */
package com.cyrolia.module_tiku_online.fragment

import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.view.RxView
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.Event.DelQuestionEvent
import com.cyrolia.lib_model.QuestionConstants
import com.cyrolia.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.MaterialsBean
import com.cyrolia.lib_model.bean.tiku.QuestionGetOnWithBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.gridAutoFit80
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.listener.AppBarStateChangeListener
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.AntiShake
import com.cyrolia.lib_model.util.ExampleUtil
import com.cyrolia.lib_model.util.SkinManagerUtils
import com.cyrolia.lib_model.widget.CenterImageSpan
import com.cyrolia.lib_model.widget.TiKuAnswerCardSelectorLayout
import com.cyrolia.lib_model.widget.TiKuAnswerCardSelectorLayout.AnswerCardSelector
import com.cyrolia.lib_model.widget.TiKuAnswerCardSelectorLayout.YearSelectorCallback
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.activity.TiKuOnlineAnswerCardActivity
import com.cyrolia.module_tiku_online.adapter.TiKuAnswerCardAdapter
import com.cyrolia.module_tiku_online.contract.TiKuOnlineAnswerCardContract
import com.cyrolia.module_tiku_online.presenter.TiKuOnlineAnswerCardPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as both the fragment and the contract View for TiKuOnlineAnswerCardPresenter. The base
 * class calls back into it for first visibility, resume and string events.
 */
class AnswerCardFragment : RealVisibleHintBaseFragment<String, TiKuOnlineAnswerCardContract.View, TiKuOnlineAnswerCardContract.Presenter>(), TiKuOnlineAnswerCardContract.View {

    /**
     * Built with the fragment itself. It gets its arguments only in initView, so its fields are
     * not ready before that.
     */
    var mPresenter: TiKuOnlineAnswerCardPresenter = TiKuOnlineAnswerCardPresenter()
    lateinit var headerView: View
    var mAdapter: TiKuAnswerCardAdapter? = null
    /**
     * Holds the last list and materials passed to showData. material is handed on to
     * QuestionConstants when a question is opened.
     */
    var data: List<OnlineQuestionBean>? = null
    var material: List<MaterialsBean>? = null
    /**
     * Each filter text starts as "全部". The get…Text methods also return "全部" when a field is null
     * or empty, so the presenter never receives an empty filter.
     */
    private var yearText: String? = "全部"
    private var typeText: String? = "全部"
    private var wrongText: String? = "全部"
    private var numText: String? = "全部"
    private var caseText: String? = "全部"
    private var diffculty: String? = "全部"

    override fun getPresenter(): IPresenter<TiKuOnlineAnswerCardContract.View> {
        return mPresenter as IPresenter<TiKuOnlineAnswerCardContract.View>
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_tiku_online_answer_card
    }

    /**
     * Slides the removal banner down from 34dp above its place to its place over 2000 ms. It is
     * lazy, so the view lookup runs only on the first start or isRunning call, after the view
     * exists.
     */
    private val vValue: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(requireView().findViewById<TextView>(R.id.tv_wrong_remove), "translationY",
                -SizeUtils.dp2px(34f).toFloat(), 0f).setDuration(2000)
    }

    /**
     * Slides the same banner back up to -34dp over 1500 ms. It is started by the three-second
     * timer in showDeleteQuestionAnimator.
     */
    private val eValue: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(requireView().findViewById<TextView>(R.id.tv_wrong_remove), "translationY",
                0f, -SizeUtils.dp2px(34f).toFloat()).setDuration(1500)
    }

    /**
     * The bundle is set before anything reads mPresenter. The redo button text depends on
     * wrong_type: "错题重做" for "wrong", otherwise "重做". Its tap opens showDialog.
     */
    override fun initView() {
        mPresenter.setBundle(this.arguments)
        headerView = View.inflate(mActivity, R.layout.line_layout_5, null)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_answer_card)
        recyclerView.gridAutoFit80()
        mAdapter = TiKuAnswerCardAdapter(mPresenter.tab_type)
        mAdapter!!.setHeaderView(headerView)
        mAdapter!!.setEmptyView(showNullDataView())
        recyclerView.adapter(mAdapter!!)
        ((mActivity as TiKuOnlineAnswerCardActivity).setDefaultRightTextDraw(R.drawable.shape_radius_blue_13,
                if (mPresenter.wrong_type == "wrong") "错题重做" else "重做", R.color.blue_3982f7) { showDialog() })
        initExpandLayout()
        // Review mode hides the activity's right icon and offers only the three-choice review
        // filter, instead of the selector rows built by initSelect.
        if (mPresenter.wrong_type == "review") {
            val iTiKuOnlineAnswerCardActivity = mActivity as TiKuOnlineAnswerCardActivity
            iTiKuOnlineAnswerCardActivity.setHideRightIcon()
            initSelectReview()
        } else {
            initSelect()
        }
        // Each init path may add no rows at all, for example when every condition in initSelect
        // fails. In that case the whole selector area is hidden.
        if (requireView().findViewById<TiKuAnswerCardSelectorLayout>(R.id.select).getChildCount() > 0) {
            requireView().findViewById<View>(R.id.select).visible()
        } else {
            requireView().findViewById<View>(R.id.select).gone()
        }
        addListener()
    }

    private fun initSelectReview() {
        val strings: MutableList<AnswerCardSelector> = ArrayList()
        strings.add(AnswerCardSelector("全部"))
        strings.add(AnswerCardSelector("做错的"))
        strings.add(AnswerCardSelector("未做的"))
        requireView().findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)
                .addSelector(strings) { position: Int, text: String? ->
                    wrongText = text
                    // Review filtering goes by index (0, 1 or 2), not by text. The text is kept
                    // only for the collapsed summary.
                    updateDataReview(position)
                }
    }

    private fun updateDataReview(position: Int) {
        mPresenter.selectDataReview(position)
    }

    private fun addListener() {
        // Opens the detail screen for the tapped question, passing the whole current list through
        // QuestionConstants rather than through the route.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if (anti.check(view.id, 1000)) return@setOnItemClickListener
            if (adapter.data[position] == null) return@setOnItemClickListener
            if (mAdapter?.data != null) {
                // Every option of every question in the adapter's own list gets isSelect = "2"
                // before the list is shared. The same objects stay in the adapter, so the grid
                // sees the change too.
                mAdapter?.data?.forEach {
                    it.option.forEach { option -> option.isSelect="2" }
                }
                QuestionConstants.setQuestionList(mAdapter?.data)
                QuestionConstants.setMaterial(material)
                // The route carries the tapped position as the start index, plus all chapter and
                // mode keys from the presenter. Total and limit times are zero and pausing is
                // allowed.
                val redirect = ARouterUtils.getDetailRoute(mPresenter.title, mPresenter.child_title,
                        mPresenter.app_id, mPresenter.app_type, position,
                        mPresenter.chapter_id, mPresenter.chapter_parent_id, mPresenter.tab_type,
                        mPresenter.chapter_level, mPresenter.wrong_type, "default",
                        total_time = 0L, limit_time = 0L, limit_time_tips = "", is_allow_pause = true,
                        haveAnswerModel = mPresenter.isHaveAnswerModel, tab_key_id = mPresenter.tab_key_id)
                redirect.navigation()
            } else {
                ToastUtils.showShort("暂无题目")
            }
        }
    }

    /**
     * The first load happens only when the fragment first becomes visible, not in initView.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        reloadData()
    }

    /**
     * Every later resume asks the presenter to refresh, for example after returning from the
     * detail screen.
     */
    override fun onFragmentResume() {
        super.onFragmentResume()
        mPresenter.refreshQuestion()
    }

    override fun showChildTitle(title: String) {
        requireView().findViewById<TextView>(R.id.tv_child_title).text = title
        requireView().findViewById<TextView>(R.id.tv_child_title).visible()
    }

    /**
     * Builds the child title with a 13dp icon in front of the notice text, then left-aligns it and
     * pads it 10dp by 8dp.
     */
    override fun showRandomTitle() {
        val drawableOpen = SkinManagerUtils.getDrawable(context, R.drawable.comment_title_righe_img)
        drawableOpen.setBounds(0, 0, SizeUtils.dp2px(13f), SizeUtils.dp2px(13f))
        val openSpan = CenterImageSpan(drawableOpen, DynamicDrawableSpan.ALIGN_BASELINE)
        val builder = SpanUtils().append("  ").append("错题记录会自动同步至对应章节，您可以随时前往【题库首页-错题】中按章节或年份查看").create()
        // The text starts with two spaces. The image span replaces only the first one (index 0 to
        // 1), and the second stays as a gap before the words.
        builder.setSpan(openSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tv_child_title).setPadding(SizeUtils.dp2px(10f),
                SizeUtils.dp2px(8f), SizeUtils.dp2px(10f), SizeUtils.dp2px(8f))
        requireView().findViewById<TextView>(R.id.tv_child_title).setText(builder)
        requireView().findViewById<TextView>(R.id.tv_child_title).setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        requireView().findViewById<TextView>(R.id.tv_child_title).visible()
    }

    /**
     * Clicking the collapsed summary bar toggles the app bar. The offset listener keeps isExpanded
     * and the bar's visibility in step with the app bar's real state.
     */
    private fun initExpandLayout() {
        val disposable = RxView.clicks(requireView().findViewById<LinearLayout>(R.id.linearlayout_all))
                .throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
                    if (isExpanded) {
                        requireView().findViewById<AppBarLayout>(R.id.app_layout)?.setExpanded(false)
                    } else {
                        requireView().findViewById<AppBarLayout>(R.id.app_layout)?.setExpanded(true)
                    }
                }
        // Handed to the base class to dispose, so the click stream does not outlive the fragment.
        addDispose(disposable)
        requireView().findViewById<AppBarLayout>(R.id.app_layout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                // When no selector rows exist, state changes are ignored and the bar keeps
                // whatever visibility it had.
                if (requireView().findViewById<TiKuAnswerCardSelectorLayout>(R.id.select).getChildCount() > 0) {
                    if (state === State.EXPANDED) {
                        requireView().findViewById<TextView>(R.id.tv_type)?.text = "收起"
                        requireView().findViewById<TextView>(R.id.tv_expand_icon)?.setBackgroundResource(R.drawable.gray_up_icon)
                        requireView().findViewById<LinearLayout>(R.id.linearlayout_all).gone()
                        isExpanded = true
                    } else if (state === State.COLLAPSED) {
                        setTypeText(yearText
                                ?: "", wrongText ?: "", caseText ?: "", typeText ?: "")
                        requireView().findViewById<TextView>(R.id.tv_expand_icon)?.setBackgroundResource(R.drawable.arrow_down)
                        requireView().findViewById<LinearLayout>(R.id.linearlayout_all).visible()
                        isExpanded = false
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.linearlayout_all).gone()
                    }
                }
            }

        })
    }

    /**
     * Adds selector rows in a fixed order: year, question type, answer status, wrong count,
     * frequency/video and answer mode. Each row is added only when its conditions hold. Every row
     * callback writes its field and calls updateData, except the answer-mode row, which only
     * persists the mode.
     */
    private fun initSelect() {
        val isShowSelectYear = TiKuOnLineHelper.isShowSelectYear(mPresenter.app_type)
        // The year row needs year filtering enabled for the app, tab_type "4" or "6", a mode other
        // than wrong or collect, no single random selection, and the home selector turned on.
        if (isShowSelectYear && (mPresenter.tab_type == "4" || mPresenter.tab_type == "6")
                && mPresenter.wrong_type != "wrong"
                && mPresenter.wrong_type != "collect"
                && !TiKuOnLineHelper.getRandomYearOrSubSelectOne(mPresenter.app_type)
                && TiKuOnLineHelper.getHomeShowSelect(mPresenter.app_type, mPresenter.tab_type)) {
            var itemTexts: MutableList<AnswerCardSelector> = ArrayList()
            itemTexts.add(AnswerCardSelector("全部"))
            val yearStr = TiKuOnLineHelper.getHomeSelectYear(mPresenter.app_type)
            // A stored range such as "2018-2022" becomes the second chip label. A null or empty
            // value, one with no dash, or one starting with a dash such as "-2020" shows "自定义"
            // instead.
            if (!yearStr.isNullOrEmpty() && yearStr.contains("-") && !yearStr.startsWith("-")) {
                itemTexts.add(AnswerCardSelector(yearStr))
            } else {
                itemTexts.add(AnswerCardSelector("自定义"))
            }
            // yearText is taken from the stored year even when the chip shows "自定义", so it can
            // hold a value that no chip label shows.
            if (!yearStr.isNullOrEmpty()) {
                yearText = TiKuOnLineHelper.getYearStringByYear(yearStr)
            }
            // The preset entries are appended after the two fixed chips. "全部" and "自定义" are
            // skipped so they do not appear twice.
            ExampleUtil.getTiKuPreparation().forEach {
                if (it == "自定义" || it == "全部") return@forEach
                itemTexts.add(AnswerCardSelector(it))
            }
            requireView().findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)
                    .addYearSelector(itemTexts, yearText, object : YearSelectorCallback {
                        // Tapping the custom chip opens the year dialog. Only when a non-empty
                        // range was saved does the chip at that position take the new label and
                        // become checked, and the list reload.
                        override fun onTabClick(answerCardSelectorList: List<AnswerCardSelector?>,
                                                position: Int, radioGroup: RadioGroup?) {
                            DialogHelper.showYearSelectDialog(mActivity, mPresenter.app_type) {
                                //自定义年份选好后，更新对应选项并刷新数据
                                val selectYear = TiKuOnLineHelper.getHomeSelectYear(mPresenter.app_type)
                                if (!selectYear.isNullOrEmpty()) {
                                    (radioGroup?.getChildAt(position) as? RadioButton)?.apply {
                                        text = selectYear
                                        isChecked = true
                                    }
                                    yearText = TiKuOnLineHelper.getYearStringByYear(selectYear)
                                    updateData()
                                }
                            }
                        }

                        // A preset year choice is saved for the app before reloading, so other
                        // screens read the same year.
                        override fun onTabSelect(title: String?) {
                            yearText = title
                            TiKuOnLineHelper.setHomeSelectYearStr(yearText, mPresenter.app_type)
                            updateData()
                        }
                    })
        }
        // The type names come from the stored question types. Each one is mapped to its display
        // name, and a stored "全部" is skipped.
        if (TiKuOnLineHelper.isShowSelectType(mPresenter.app_type)) {
            val selectQuestionType = TiKuOnLineHelper.getSelectQuestionType(mPresenter.app_type)
            val questionType = selectQuestionType.value
            if (!questionType.isNullOrEmpty()) {
                var itemTexts: MutableList<AnswerCardSelector> = ArrayList()
                itemTexts.add(AnswerCardSelector("全部"))
                questionType.forEach {
                    if (it == "全部") return@forEach
                    itemTexts.add(AnswerCardSelector(TiKuOnLineHelper.getTypeNameByType(it)))
                }
                // The row is shown only with at least two real types besides "全部". With a single
                // type there is nothing to choose.
                if (itemTexts.size > 2) {
                    if (TiKuOnLineHelper.isShowSelectType(mPresenter.app_type)) {
                        requireView().findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)
                                .addSelector(itemTexts) { position: Int, text: String? ->
                                    typeText = text
                                    updateData()
                                }
                    }
                }
            }
        }
        // In wrong and collect modes the list is already restricted, so this answer-status row is
        // left out.
        if (mPresenter.wrong_type != "wrong" && mPresenter.wrong_type != "collect") {
            var itemTexts: MutableList<AnswerCardSelector> = ArrayList()
            itemTexts.add(AnswerCardSelector("全部"))
            itemTexts.add(AnswerCardSelector("做错的"))
            itemTexts.add(AnswerCardSelector("收藏的"))
            itemTexts.add(AnswerCardSelector("未做的"))
            requireView().findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)
                    .addSelector(itemTexts) { position: Int, text: String? ->
                        wrongText = text
                        updateData()
                    }
        }
        // Wrong mode filters instead by how many times a question was answered wrongly. numText is
        // read by the presenter but does not appear in the collapsed summary.
        if (mPresenter.wrong_type == "wrong") {
            //错题页面，显示此筛选
            var itemTexts: MutableList<AnswerCardSelector?> = ArrayList()
            itemTexts.add(AnswerCardSelector("全部"))
            itemTexts.add(AnswerCardSelector("做错1次"))
            itemTexts.add(AnswerCardSelector("做错2次"))
            itemTexts.add(AnswerCardSelector("做错3次及以上"))
            requireView().findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)
                    .addSelector(itemTexts) { position: Int, text: String? ->
                        numText = text
                        updateData()
                    }
        }
        //高频、真题视频题筛选，选择结果会保存
        if (mPresenter.wrong_type != "wrong"
                && TiKuOnLineHelper.getHomeShowSelect(mPresenter.app_type, mPresenter.tab_type)
                && TiKuOnLineHelper.isShowSelectVod(mPresenter.app_type)) {
            // The "高频" and "真题视频题" chips each appear only when enabled for the app. With neither
            // enabled, the row holds only "全部".
            var itemTexts: MutableList<AnswerCardSelector?> = ArrayList()
            itemTexts.add(AnswerCardSelector("全部"))
            if (TiKuOnLineHelper.isShowSelectHigh(mPresenter.app_type)) {
                itemTexts.add(AnswerCardSelector("高频"))
            }
            if (TiKuOnLineHelper.isShowSelectRealVod(mPresenter.app_type)) {
                itemTexts.add(AnswerCardSelector("真题视频题"))
            }
            // The stored choice preselects the chip: "0" picks "真题视频题", "1" picks "高频", and any
            // other value leaves caseText as "全部".
            if (TiKuOnLineHelper.getHomeSelectVod(mPresenter.app_type)
                    == "0") {
                caseText = "真题视频题"
            } else if (TiKuOnLineHelper.getHomeSelectVod(mPresenter.app_type) == "1") {
                caseText = "高频"
            }
            requireView().findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)
                    .addSelector(itemTexts, caseText
                    ) { position: Int, text: String? ->
                        when (text) {
                            "真题视频题" -> {
                                // The choice is saved as the same codes read above: "0" for video,
                                // "1" for high frequency, an empty string for "全部". onPause
                                // compares this saved value to notify other pages.
                                TiKuOnLineHelper.setHomeSelectVod("0",
                                        mPresenter.app_type
                                )
                            }
                            "高频" -> {
                                TiKuOnLineHelper.setHomeSelectVod("1",
                                        mPresenter.app_type
                                )
                            }
                            "全部" -> {
                                TiKuOnLineHelper.setHomeSelectVod("",
                                        mPresenter.app_type
                                )
                            }
                        }
                        caseText = text
                        updateData()
                    }
        }
        //答题模式筛选
        if (mPresenter.tab_type != "100" && mPresenter.exam_type != "exam") {
            // Turning this flag on makes the collapsed summary always end with a mode name, and it
            // is passed to the detail route.
            mPresenter.isHaveAnswerModel = true
            var itemTexts: MutableList<AnswerCardSelector?> = ArrayList()
            var defaultText = "练习模式"
            itemTexts.add(AnswerCardSelector("练习模式"))
            itemTexts.add(AnswerCardSelector("快刷模式"))
            itemTexts.add(AnswerCardSelector("测试模式"))
            itemTexts.add(AnswerCardSelector("背题模式"))
            // The stored mode codes do not follow the chip order: "0" is "练习模式", "1" is "快刷模式",
            // "2" is "背题模式" and "3" is "测试模式". Any other value preselects "练习模式". The extra
            // "model" argument goes to the selector layout, whose notifyChangeModel later
            // refreshes this row.
            val answerModel = TiKuOnLineHelper.getAnswerModel(mPresenter.app_type)
            requireView().findViewById<TiKuAnswerCardSelectorLayout>(R.id.select).addSelector(itemTexts, when (answerModel) {
                "0" -> {
                    "练习模式"
                }
                "1" -> {
                    "快刷模式"
                }
                "2" -> {
                    "背题模式"
                }
                "3" -> {
                    "测试模式"
                }
                else -> {
                    defaultText
                }
            }, "model") { _, text ->
                val model = when (text) {
                    "快刷模式" -> {
                        "1"
                    }
                    "背题模式" -> {
                        "2"
                    }
                    "测试模式" -> {
                        "3"
                    }
                    else -> {
                        "0"
                    }
                }
                // Choosing a mode only saves it. It does not call updateData, so the list is not
                // reloaded.
                TiKuOnLineHelper.setAnswerModel(model, mPresenter.app_type)
            }
        }
    }

    /**
     * The presenter pulls the current filters back through the get…Text methods.
     */
    fun updateData() {
        mPresenter.updateData()
    }

    /**
     * Starts true to match an expanded app bar. It is changed only by the offset listener.
     */
    private var isExpanded = true

    /**
     * The summary joins the active filters with "-". For example, radio1 "2018-2020", radio2
     * "做错的", radio3 "高频", mode "全部" and stored mode "1" give "2018_2020-做错的-高频-快刷模式". Dashes
     * inside the year become underscores, so they cannot be mistaken for separators.
     */
    private fun setTypeText(radio1: String, radio2: String, radio3: String, mode: String) {
        if (radio1 == "全部" && radio2 == "全部" && radio3 == "全部"
                && mode == "全部" && !mPresenter.isHaveAnswerModel) {
            requireView().findViewById<TextView>(R.id.tv_type)?.text = "全部"
        } else {
            var text = radio1.let {
                if (it == "全部") "" else it.replace(
                        "-", "_") + "-"
            } + (if (mode == "全部") "" else mode + "-") +
                    getRadio2(radio1, radio2, radio3, mode) + getRadio3(radio3)
            if (mPresenter.isHaveAnswerModel && TiKuOnLineHelper.getAnswerModel(mPresenter.app_type) == "1") {
                text += "快刷模式"
            } else if (mPresenter.isHaveAnswerModel && TiKuOnLineHelper.getAnswerModel(mPresenter.app_type) == "2") {
                text += "背题模式"
            } else if (mPresenter.isHaveAnswerModel && TiKuOnLineHelper.getAnswerModel(mPresenter.app_type) == "3") {
                text += "测试模式"
            } else if (mPresenter.isHaveAnswerModel) {
                text += "练习模式"
            }
            // Without an answer-mode suffix, the last filter piece leaves a trailing dash. It is
            // removed here.
            if (text.endsWith("-")) {
                text = text.substring(0, text.length - 1)
            }
            requireView().findViewById<TextView>(R.id.tv_type)?.text = text
        }
    }

    /**
     * && binds tighter than ||. When wrong_type is "wrong" or "collect" and the other three values
     * are all "全部", radio2 is returned bare, with no dash. Otherwise radio2 is added with a dash
     * only outside those two modes and only when it is not "全部".
     */
    private fun getRadio2(radio1: String, radio2: String, radio3: String, mode: String): String {
        return if (mPresenter.wrong_type != "wrong"
                        && mPresenter.wrong_type != "collect" || radio3 != "全部"
                        || radio1 != "全部" || mode != "全部") {
            if (mPresenter.wrong_type != "wrong"
                    && mPresenter.wrong_type != "collect" && radio2 != "全部") {
                "$radio2-"
            } else ""
        } else radio2
    }

    /**
     * "全部" adds nothing, "真题视频题" is shortened to "真题视频-", and any other value, such as "高频",
     * becomes "高频-".
     */
    private fun getRadio3(radio3: String): String {
        return if (radio3 == "全部") "" else if (radio3 == "真题视频题") "真题视频-" else "$radio3-"
    }

    /**
     * Fills the grid, recounts the statistics and may show the daily guide, in that order.
     */
    override fun showData(data: List<OnlineQuestionBean>, material: List<MaterialsBean>?) {
        this.data = data
        this.material = material
        mAdapter?.setList(data)
        changeBottomStatus(data)
        showGuide()
    }

    /**
     * In wrong mode, only a true result from the dialog starts a redo, and it always calls
     * reformQuestion(true). Otherwise every result is inverted and passed on, so both buttons lead
     * to a redo of a different kind.
     */
    private fun showDialog() {
        if (mPresenter.wrong_type == "wrong") {
            showMessageDialog(context?.getString(R.string.redo_tip_wrong) ?: "", context?.getString(R.string.cancel)
                    ?: "", context?.getString(R.string.clear_redo_wrong)
                    ?: "", R.color.blue_3982f7) { type -> if (type) mPresenter.reformQuestion(true) }
        } else {
            showMessageDialog(context?.getString(R.string.redo_tip)
                    ?: "", context?.getString(R.string.clear_redo_all)
                    ?: "", context?.getString(R.string.clear_redo_wrong)
                    ?: "", R.color.blue_3982f7) { type -> mPresenter.reformQuestion(!type) }
        }
    }

    /**
     * After an answer is added, the list is only flagged for refresh here. An answer mode change
     * updates the selector and, while isExpanded is not set, the summary text.
     */
    override fun receiveEvent(selectTagEvent: String) {
        if (selectTagEvent == "ADD_USER_ANSWER_SUCCESS") {
            mPresenter.setRefreshList(true)
        } else if (selectTagEvent == "answer_model_change") {
            requireView().findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)?.let { answerCardSelectorLayout ->
                answerCardSelectorLayout.notifyChangeModel(mPresenter.app_type)
            }
            if (!isExpanded) {
                setTypeText(yearText ?: "",
                        wrongText ?: "",
                        caseText ?: "",
                        typeText ?: "")
            }
        }
    }

    /**
     * Runs on the main thread. Only deletions for this tab change the source list, and they only
     * mark the list for refresh rather than reloading it now.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun delQuestionEvent(event: DelQuestionEvent) {
        if (event.tabType == mPresenter.tab_type) {
            mPresenter.delQuestionInSource(event.questionId)
            mPresenter.setRefreshList(true)
        }
    }

    /**
     * Values set by selector callbacks or by the year lookup may be null. These getters turn null
     * or empty into "全部".
     */
    override fun getYearText(): String {
        return if (yearText.isNullOrEmpty()) "全部" else yearText ?: ""
    }

    override fun getTypeText(): String {
        return if (typeText.isNullOrEmpty()) "全部" else typeText ?: ""
    }

    override fun getWrongText(): String {
        return if (wrongText.isNullOrEmpty()) "全部" else wrongText ?: ""
    }

    override fun getNumText(): String {
        return if (numText.isNullOrEmpty()) "全部" else numText ?: ""
    }

    override fun getCaseText(): String {
        return if (caseText.isNullOrEmpty()) "全部" else caseText ?: ""
    }

    override fun getDifficultyText(): String {
        return if (diffculty.isNullOrEmpty()) "全部" else diffculty ?: ""
    }

    /**
     * Marks the question to continue from, and only within the same chapter and parent chapter. If
     * the chapters differ, every question is cleared. Nothing is done when tab_type or app_type is
     * empty.
     */
    override fun showQuestionRecord(record: QuestionGetOnWithBean) {
        if (StringUtils.isEmpty(mPresenter.tab_type) || StringUtils.isEmpty(mPresenter.app_type)) {
            return
        }
        var change = false
        mAdapter?.data?.let {
            for (bean in it) {
                if (mPresenter.chapter_id == record.chapter_id
                        && mPresenter.chapter_parent_id == record.chapter_parent_id
                        && bean.question_id == record.question_id) {
                    bean.isContinue = true
                    change = true
                } else {
                    bean.isContinue = false
                }
            }
        }
        // The grid is redrawn only when a match was found.
        if (change) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Review mode reads the locally stored list. Every other mode asks the presenter for the
     * normal list.
     */
    override fun reloadData() {
        if (mPresenter.wrong_type == "review") {
            mPresenter.getQuestionListLocal()
        } else {
            mPresenter.getQuestionList()
        }
    }

    /**
     * In "default" mode the list is fully reloaded. In other modes the current items are redrawn
     * and the statistics line is recounted from them.
     */
    override fun adapterNotifyDataSetChanged() {
        if (mPresenter.wrong_type == "default") {
            reloadData()
        } else {
            mAdapter?.notifyDataSetChanged()
            changeBottomStatus(mAdapter?.data ?: arrayListOf())
        }
    }

    /**
     * An answer counts as right only when user_answer equals answer exactly. For example, 10
     * questions with 6 right, 2 wrong and 2 blank give the text "正确率60.0%", with the rate in
     * green.
     */
    private fun changeBottomStatus(data: List<OnlineQuestionBean>) {
        // In wrong mode no statistics line is written and it keeps its layout visibility.
        if (mPresenter.wrong_type != "wrong") {
            var rightCount = 0
            var wrongCount = 0
            var unAnswerCount = 0
            for (bean in data) {
                if (checkNotEmpty(bean.user_answer)) {
                    if (bean.answer == bean.user_answer) {
                        rightCount++
                    } else {
                        wrongCount++
                    }
                } else {
                    unAnswerCount++
                }
            }
            // An empty list would divide by zero, so the rate is set to "0.0".
            val rightRate = if (data.size > 0) {
                String.format("%.1f", rightCount.toFloat() / data.size * 100)
            } else {
                "0.0"
            }
            requireView().findViewById<TextView>(R.id.tv_statistics).text = SpanUtils()
                    .append("当前共" + data.size + "题，对" + rightCount + "题，错" + wrongCount + "题，未做" + unAnswerCount + "题，正确率")
                    .append("$rightRate%").setForegroundColor(resources.getColor(R.color.green_62c598)).create()
            requireView().findViewById<TextView>(R.id.tv_statistics).visible()
        }
    }

    /**
     * Shows the guide at most once per calendar day. The date is stored as yyyyMMdd only when the
     * guide is removed, so a guide closed without removal shows again. setShowCounts(3) also
     * limits the "AnswerCard" label to three showings through NewbieGuide.
     */
    private fun showGuide() {
        if (SPUtils.getInstance().getString("guide_answer_card_pro_time") != TimeUtils.date2String(TimeUtils.getNowDate(), "yyyyMMdd")) {
            val controller = object : OnGuideChangedListener {
                override fun onShowed(controller: Controller?) {
                }

                override fun onRemoved(controller: Controller?) {
                    //记录今天已展示过引导
                    SPUtils.getInstance().put("guide_answer_card_pro_time",
                            TimeUtils.date2String(TimeUtils.getNowDate(), "yyyyMMdd"))
                }
            }
            // The guide cannot be dismissed by tapping just anywhere. It closes through the rb_yes
            // view of its layout.
            NewbieGuide.with(mActivity).setLabel("AnswerCard")
                    .setShowCounts(3).addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.guide_answer_card, R.id.rb_yes)
                            .setEverywhereCancelable(false)).setOnGuideChangedListener(controller).build().show()
        }
    }

    /**
     * Holds the pending three-second timer that hides the removal banner, so a new call or
     * onDestroyView can cancel it.
     */
    private var animatorO: Disposable? = null

    /**
     * Each call restarts the banner. The old hide timer is dropped and any running slide is
     * cancelled, so a later call never races an earlier hide.
     */
    override fun showDeleteQuestionAnimator(size: Int) {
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
        // On tab "100" the message includes the removed count, for example "恭喜您消灭了 3 道错题…". Other
        // tabs show a fixed message.
        if (mPresenter.tab_type == "100") {
            requireView().findViewById<TextView>(R.id.tv_wrong_remove).text = "恭喜您消灭了 $size 道错题，已为您自动移出错题本"
        } else {
            requireView().findViewById<TextView>(R.id.tv_wrong_remove).text = "做对的题目，已为您自动移出错题本"
        }
        requireView().findViewById<TextView>(R.id.tv_wrong_remove).visible()

        // The timer waits on an io thread and delivers on the main thread, because ObjectAnimator
        // must start on a thread with a Looper.
        animatorO = Observable.timer(3, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    eValue.start()
                }
    }

    /**
     * The column count is worked out again for the new width. Setting the adapter again makes the
     * grid lay out from scratch.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        requireView().findViewById<RecyclerView>(R.id.rv_answer_card)?.gridAutoFit80()
        requireView().findViewById<RecyclerView>(R.id.rv_answer_card)?.adapter = mAdapter
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Compares the year and video choices saved earlier in the presenter with the stored ones. Any
     * difference posts "CARD_SELECT_CHANGED" so other pages can reload.
     */
    override fun onPause() {
        super.onPause()
        //年份或视频筛选有变化时通知其他页面
        if (mPresenter.preYearSelect != TiKuOnLineHelper.getHomeSelectYear() ?: ""
                || mPresenter.preVodSelect != TiKuOnLineHelper.getHomeSelectVod(mPresenter.app_type)
                        ?: "") {
            EventBus.getDefault().post("CARD_SELECT_CHANGED")
        }
    }

    /**
     * The timer and both animators are stopped before the view goes, because the animators target
     * a view from this layout.
     */
    override fun onDestroyView() {
        animatorO?.dispose()
        if (vValue.isRunning) {
            vValue.cancel()
        }
        if (eValue.isRunning) {
            eValue.cancel()
        }
        super.onDestroyView()
        // Clears the "sheet_material_data_1" entry from the default MMKV store each time the view
        // is destroyed.
        MMKV.defaultMMKV().removeValueForKey("sheet_material_data_1")
    }

    /**
     * Property initializers run at construction, so anti exists before the click listener in
     * addListener can use it.
     */
    val anti = AntiShake()
}

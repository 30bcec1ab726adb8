/*
 * Builds a random-quiz setup screen where the user picks a scope (past years or chapters),
 * question types, a count, a source and a practice or exam mode, then starts the quiz. The
 * contract's show* callbacks each fill one tag flow and seed the field (num, source or mode) that
 * the flow's selection callback keeps current afterwards. A tap on the start button reads the
 * year, chapter and type selections back through the presenter, checks them in checkSelectData and
 * asks the presenter for questions. showQuestionList then opens an answer-card screen for practice
 * or a timed detail screen for an exam. A separate lock path keeps a bean in btnLockBean and
 * blocks starting until an unlock callback succeeds.
 */
package com.cyrolia.module_tiku_online.fragment

import android.text.Html
import android.view.View
import android.view.ViewTreeObserver

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.QuestionConstants
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.app.UnlockBean
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineRandomBean
import com.cyrolia.lib_model.bean.online.OnLineChapterBean
import com.cyrolia.lib_model.bean.tiku.RandFlowTag
import com.cyrolia.lib_model.bean.tiku.RandQuestionType
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.set
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.UnlockHelper
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.contract.TiKuOnlineRandomContract
import com.cyrolia.module_tiku_online.presenter.TiKuOnlineRandomPresenter
import kotlinx.android.synthetic.main.fragment_tiku_online_random.*

import java.util.ArrayList

class TiKuOnlineRandomFragment : BasePresenterFragment<String, TiKuOnlineRandomContract.View,
        TiKuOnlineRandomContract.Presenter>(), TiKuOnlineRandomContract.View {

    /**
     * Created eagerly and returned by getPresenter; its app_type, app_id, tab_type and user_id
     * supply every helper call and route in this fragment.
     */
    var mPresenter = TiKuOnlineRandomPresenter()

    /**
     * Read from the arguments in initView and set to "default" when absent; "wrong" or "collect"
     * pin the source flow in showFromFlow.
     */
    var wrong_type: String? = null

    /**
     * Question types allowed for the app type, resolved in initView; when null, showTypeFlow
     * returns without touching the type flow.
     */
    var rand_question_type: RandQuestionType? = null

    /**
     * Stays false until showDataSuccess runs; until then, taps on the start button do nothing.
     */
    var isInitSuccess = false
    /**
     * Set by showBtnLock; while it is non-null and is_unlock is not "1", the start button opens
     * the unlock dialog instead of building a quiz.
     */
    var btnLockBean: OnLineChapterBean? = null

    /**
     * yearIdList, chapterIdList and type are rebuilt on each start tap, while num, source and mode
     * follow the flow callbacks; an empty string or -1 means nothing is selected, and
     * checkSelectData rejects that.
     */
    var yearIdList: MutableList<String> = ArrayList()
    var chapterIdList: MutableList<String> = ArrayList()
    var chapter_parent_id = ""
    var type = ""
    var num = ""
    var source = ""
    var mode = -1

    /**
     * Comes from the "title" argument or the app type's tab name, and is passed as the title to
     * the review, answer-card and detail routes.
     */
    private var title = ""

    override fun initLayoutId(): Int = R.layout.fragment_tiku_online_random

    var btnUnlockHelper: UnlockHelper? = null

    companion object {
        fun getInstance(): TiKuOnlineRandomFragment {
            return TiKuOnlineRandomFragment()
        }
    }

    override fun getPresenter(): IPresenter<TiKuOnlineRandomContract.View> {
        return mPresenter
    }

    /**
     * The arguments and rand_question_type are resolved here, so showTypeFlow and showFromFlow see
     * real values only after initView has run.
     */
    override fun initView() {
        wrong_type = arguments?.getString("wrong_type") ?: "default"
        title = arguments?.getString("title") ?: TiKuOnLineHelper.getTabName(mPresenter.app_type, "1")
        rand_question_type = TiKuOnLineHelper.getSelectQuestionType(mPresenter.app_type)

        btnUnlockHelper = UnlockHelper(mActivity)
        addListener()
    }

    private fun addListener() {
        btn_begin.clickWithTrigger {
            if (isInitSuccess) {

                // Only a non-null bean whose is_unlock is not "1" gates the button. The tap ends
                // after the unlock dialog opens, so the user taps again once unlocked.
                if (btnLockBean?.is_unlock != "1" && btnLockBean != null) {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort("该功能不支持离线答题，当前无网络，请检查网络设置")
                        return@clickWithTrigger
                    }
                    // A share success sends "1" and a market success sends "2" to requestUnLock; a
                    // successful unlock comes back through unlockBtnSuccess.
                    btnUnlockHelper?.init(btnLockBean!! as UnlockBean)?.listener(object : UnlockHelper.Callback {
                        override fun onShareSuccess() {
                            mPresenter.requestUnLock("1")
                        }

                        override fun onMarketSuccess() {
                            mPresenter.requestUnLock("2")
                        }
                    })?.showUnlock()
                    return@clickWithTrigger
                }

                // The year and chapter ids come from the presenter reading the flows' selections;
                // type joins the type selection with commas, so two selected values 1 and 3 become
                // "1,3".
                yearIdList = mPresenter.getSelectList(rand_flow_year, false) as MutableList<String>
                chapterIdList = mPresenter.getSelectList(rand_flow_subject, false) as MutableList<String>
                type = mPresenter.getSelectList(rand_flow_type, true).joinToString(",", transform = { it.toString() })

                // The network is checked only after validation, so an incomplete selection shows
                // the range toast even when offline.
                if (checkSelectData()) {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort("该功能不支持离线答题，当前无网络，请检查网络设置")
                        return@clickWithTrigger
                    }
                    mPresenter.getSelectList(rand_flow_year, false)
                    mPresenter.requestQuestionList(yearIdList, chapterIdList, type, num, source)
                } else {
                    ToastUtils.showShort("请正确选择组题范围")
                }

            }
        }
    }

    /**
     * Requires at least one year or chapter, a non-empty num and source, and a mode other than -1;
     * type must be non-empty only while the type flow is shown, since a hidden flow counts as
     * valid whatever type holds.
     */
    private fun checkSelectData(): Boolean {
        val connectValid = yearIdList.isNotEmpty() || chapterIdList.isNotEmpty()
        val typeVaild = if (rand_flow_type.visibility == View.GONE) true else type.isNotEmpty()
        val modeValid = mode != -1

        return connectValid && typeVaild && num.isNotEmpty() && source.isNotEmpty() && modeValid
    }

    /**
     * Adds a single-select scope flow with two tags; picking one clears the other flow's selection
     * and hides its container, so at most one of the year and chapter flows keeps a selection, and
     * deselecting both hides both containers.
     */
    override fun showTopicScopeFlow(isNeedLock: Boolean, chapterList: List<OnLineChapterBean>, yearList: List<OnLineChapterBean>) {
        tv_topic_scope.visible()
        rand_topic_scope.visible()
        val titleList = arrayListOf("历年真题", "章节模拟")
        val flowList = mutableListOf<RandFlowTag>()
        titleList.forEach {
            flowList.add(RandFlowTag(it, false, false, it))
        }
        rand_topic_scope.setMulti(false)
        rand_topic_scope.setData(flowList) {
            if (it.isEmpty()) {
                rand_flow_subject.unSelectAll()
                rand_flow_year.unSelectAll()
                tv_select_topic_scope.gone()
                rl_chapter_con.gone()
                rl_year_con.gone()
            } else {
                tv_select_topic_scope.visible()
                if (it[0].name == "历年真题") {
                    rand_flow_subject.unSelectAll()
                    rl_chapter_con.gone()
                    rl_year_con.visible()
                    // The more-link text is reset each time the scope switches, because the link
                    // may have been toggled during an earlier visit.
                    tv_more_year.text = "查看更多"
                    showYearMore()
                } else {
                    rand_flow_year.unSelectAll()
                    rl_year_con.gone()
                    rl_chapter_con.visible()
                    tv_more_chapter.text = "查看更多"
                    showChapterMore()
                }
            }
        }

        // Both flows are built here without book preselection, so switching scope only shows or
        // hides ready-made flows.
        setUpChapterFlow(isNeedLock, chapterList, false)
        setUpYearFlow(isNeedLock, yearList, false)
    }

    /**
     * An empty list returns at once and leaves the chapter views as they were; the tab label is
     * replaced only when the data does not come from a book, and the more link appears only when
     * years also exist.
     */
    override fun showChapterFlow(isNeedLock: Boolean, isHaveYear: Boolean, chapterList: List<OnLineChapterBean>, isFromBook: Boolean) {
        if (chapterList.isEmpty()) return
        rl_chapter_con.visibility = View.VISIBLE
        ll_chapter_con.visibility = View.VISIBLE
        tv_question_sub.visibility = View.VISIBLE
        if (!isFromBook) {
            tv_question_sub.text = TiKuOnLineHelper.getTabName(mPresenter.app_type, "4")
        }

        setUpChapterFlow(isNeedLock, chapterList, isFromBook)
        if (isHaveYear) showChapterMore()
    }

    /**
     * Each chapter's lock comes from getIsLock but is forced to false when isNeedLock is false;
     * the "全部" tag at index 0 is locked if any chapter is. With isNeedLock true and chapters
     * [open, locked], the tags are "全部" (locked), open and locked; with isNeedLock false, all
     * three are open.
     */
    private fun setUpChapterFlow(isNeedLock: Boolean, chapterList: List<OnLineChapterBean>, isFromBook: Boolean) {
        var chapterNeedAllLock = false
        val flowList = mutableListOf<RandFlowTag>()
        chapterList.forEach {
            var isLock = getIsLock(it)
            if (isNeedLock && isLock) {
                chapterNeedAllLock = true
            }

            if (!isNeedLock) {
                isLock = false
            }
            flowList.add(RandFlowTag(it.title ?: "", false, isLock, it))
        }
        val allChapter = OnLineChapterBean()
        allChapter.title = "全部"
        flowList.add(0, RandFlowTag(allChapter.title
                ?: "", true, chapterNeedAllLock, allChapter))

        rand_flow_subject.setLockToast("该学科尚未解锁，请在题库首页解锁后重试", true)
        rand_flow_subject.setData(flowList) {}
        // Data from a book preselects every tag, the "全部" entry included.
        if (isFromBook) {
            rand_flow_subject.selectAll()
        }
    }

    /**
     * Defers showing tv_more_chapter until the chapter flow has gone through a layout pass,
     * instead of showing it at once.
     */
    private fun showChapterMore() {
        val viewTreeObserver = rand_flow_subject.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // one-shot: only react to the first layout pass
                if (viewTreeObserver.isAlive) viewTreeObserver.removeOnGlobalLayoutListener(this)
                tv_more_chapter.visible()
            }
        })
    }

    /**
     * Mirrors showChapterFlow for years: an empty list returns early, the label uses tab name "5"
     * unless the data comes from a book, and the more link appears only when chapters also exist.
     */
    override fun showYearFlow(isNeedLock: Boolean, isHaveChapter: Boolean, yearList: List<OnLineChapterBean>, isFromBook: Boolean) {
        if (yearList.isEmpty()) return
        ll_year.visibility = View.VISIBLE
        rl_year_con.visibility = View.VISIBLE
        tv_year.visibility = View.VISIBLE
        if (!isFromBook) {
            tv_year.text = TiKuOnLineHelper.getTabName(mPresenter.app_type, "5")
        }

        setUpYearFlow(isNeedLock, yearList, isFromBook)
        if (isHaveChapter) showYearMore()
    }

    /**
     * Same lock rules as setUpChapterFlow: per-year locks apply only under isNeedLock, and the
     * leading "全部" tag is locked when any year is locked.
     */
    private fun setUpYearFlow(isNeedLock: Boolean, yearList: List<OnLineChapterBean>, isFromBook: Boolean) {
        var yearNeedAllLock = false
        val flowList = mutableListOf<RandFlowTag>()
        yearList.forEach {
            var isLock = getIsLock(it)
            if (isNeedLock && isLock) {
                yearNeedAllLock = true
            }
            if (!isNeedLock) {
                isLock = false
            }
            flowList.add(RandFlowTag(it.title
                    ?: "", false, isLock, it))
        }
        val allChapter = OnLineChapterBean()
        allChapter.title = "全部"
        flowList.add(0, RandFlowTag(allChapter.title
                ?: "", true, yearNeedAllLock, allChapter))
        rand_flow_year.setLockToast("该学科尚未解锁，请在题库首页解锁后重试",false)
        rand_flow_year.setData(flowList) {}
        if (isFromBook) {
            rand_flow_year.selectAll()
        }
    }

    /**
     * Same deferred reveal as showChapterMore, but for tv_more_year after the year flow has been
     * laid out.
     */
    private fun showYearMore() {
        val viewTreeObserver = rand_flow_year.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // one-shot: only react to the first layout pass
                if (viewTreeObserver.isAlive) viewTreeObserver.removeOnGlobalLayoutListener(this)
                tv_more_year.visible()
            }
        })
    }

    /**
     * A null value list falls into the else branch and shows only "全部"; an empty list hides the
     * flow and its label with no tags; a single value hides them but still selects index 0; two or
     * more show a multi-select flow with "全部" first and everything selected.
     */
    override fun showTypeFlow() {
        val rand_question_type = this.rand_question_type ?: return
        if (rand_question_type.value != null && rand_question_type.value!!.size <= 1) {
            if (rand_question_type.value?.size == 1) {
                rand_flow_type.visibility = View.GONE
                tv_question_type.visibility = View.GONE
                val flowList = mutableListOf<RandFlowTag>()
                rand_question_type.value?.forEach {
                    flowList.add(RandFlowTag(TiKuOnLineHelper.getTypeNameByType(it), false, false, it))
                }

                rand_flow_type.setMulti(false)
                rand_flow_type.setData(flowList) {}
                rand_flow_type.adapter?.setSelectedList(0)
            } else {
                rand_flow_type.visibility = View.GONE
                tv_question_type.visibility = View.GONE
            }
        } else {
            rand_flow_type.visibility = View.VISIBLE
            tv_question_type.visibility = View.VISIBLE
            val flowList = mutableListOf<RandFlowTag>()
            rand_question_type.value?.forEach {
                flowList.add(RandFlowTag(TiKuOnLineHelper.getTypeNameByType(it), false, false, it))
            }
            flowList.add(0, RandFlowTag("全部", true, false, "全部"))

            rand_flow_type.setMulti(true)
            rand_flow_type.setData(flowList) {}
            rand_flow_type.selectAll()
        }
    }

    /**
     * Splits the app's count string on "||": "10||20||50" gives the labels 10题, 20题 and 50题 with
     * tags "10", "20" and "50", preselects the first and sets num to "10". A missing string leaves
     * num empty, so checkSelectData fails.
     */
    override fun showNumberFlow() {
        val numText = TiKuOnLineHelper.getQuestionTab(mPresenter.app_type)?.rand_question_num
                ?: ""
        if (!StringUtils.isEmpty(numText)) {
            val textList = numText.split("||")
            val flowList = mutableListOf<RandFlowTag>()
            textList.forEach {
                flowList.add(RandFlowTag("${it}题", false, false, it))
            }
            rand_flow_number.setMulti(false)
            rand_flow_number.setData(flowList) {
                if (it.isEmpty()) {
                    num = ""
                } else {
                    // The flow is single-select, so the loop leaves num equal to the tag of the
                    // one selected item.
                    it.forEach {
                        num = it.tag as? String ?: ""
                    }
                }
            }
            if (textList.isNotEmpty()) {
                rand_flow_number.setCheckIndex(0)
                num = textList[0]
            }
        }
    }

    /**
     * Tags at indices 0 to 3 are all, wrong, collection and unfinished; wrong_type "wrong" selects
     * index 1 and "collect" selects index 2, each disabling the other three children, while any
     * other value selects index 0. source is assigned directly to match the preselected index.
     */
    override fun showFromFlow() {
        val flowList = mutableListOf<RandFlowTag>()
        flowList.add(RandFlowTag("全部", false, false, "all"))
        flowList.add(RandFlowTag("仅错题", false, false, "wrong"))
        flowList.add(RandFlowTag("仅收藏", false, false, "collection"))
        flowList.add(RandFlowTag("未做的", false, false, "unfinished"))

        rand_flow_from.setMulti(false)
        rand_flow_from.setData(flowList) {
            if (it.isEmpty()) {
                source = ""
            } else {
                it.forEach {
                    source = it.tag as? String ?: ""
                }
            }
        }
        if (wrong_type == "wrong") {
            rand_flow_from.adapter?.setSelectedList(hashSetOf(1))
            source = "wrong"
            rand_flow_from.flow?.getChildAt(0)?.isEnabled = false
            rand_flow_from.flow?.getChildAt(2)?.isEnabled = false
            rand_flow_from.flow?.getChildAt(3)?.isEnabled = false
        } else if (wrong_type == "collect") {
            rand_flow_from.adapter?.setSelectedList(hashSetOf(2))
            source = "collection"
            rand_flow_from.flow?.getChildAt(0)?.isEnabled = false
            rand_flow_from.flow?.getChildAt(1)?.isEnabled = false
            rand_flow_from.flow?.getChildAt(3)?.isEnabled = false
        } else {
            rand_flow_from.adapter?.setSelectedList(hashSetOf(0))
            source = "all"
        }
    }

    /**
     * The tag is 0 for practice and 1 for exam; practice is preselected and mode is set to 0 to
     * match, and showQuestionList branches on this value.
     */
    override fun showModeFlow() {
        val textList = arrayListOf("练习", "考试")
        val flowList = mutableListOf<RandFlowTag>()
        textList.forEach {
            flowList.add(RandFlowTag(it, false, false, if (it == "练习") 0 else 1))
        }
        rand_flow_mode.setMulti(false)
        rand_flow_mode.setData(flowList) {
            if (it.isEmpty()) {
                mode = -1
            } else {
                it.forEach {
                    mode = it.tag as Int
                }
            }
        }
        rand_flow_mode.adapter?.setSelectedList(hashSetOf(0))
        mode = 0
    }

    /**
     * The host activity is cast to BaseFragmentActivity to add a right-hand button, which opens
     * the review screen only when the presenter holds answer-card data.
     */
    override fun showReview() {
        (mActivity as BaseFragmentActivity).setDefaultRightText("回顾", R.color.color_333333) {
            if (mPresenter.answerCardData != null) {
                ARouter.getInstance()
                        .build("/online/ExamReviewActivity")
                        .withString("title", title)
                        .withString("tab_type", mPresenter.tab_type)
                        .withString("app_id", mPresenter.app_id)
                        .withString("app_type", mPresenter.app_type)
                        .navigation()
            }
        }
    }

    /**
     * A null bean is ignored. Otherwise the participant count is reported, then practice mode
     * stores the bean in MMKV under "random_answer_card_data" before routing, while exam mode
     * clears "year_type_intro_data", fills QuestionConstants and opens the detail route.
     */
    override fun showQuestionList(bean: TiKuOnlineAnswerCardBean?, tabKeyId: String) {
        if (bean != null) {
            mPresenter.requestAddPersonNumber(mPresenter.app_id, mPresenter.app_type, mPresenter.user_id)
            if (mode == 0) {
                val mmkv = MMKV.defaultMMKV()
                mmkv.set("random_answer_card_data", bean)
                ARouter.getInstance()
                        .build("/online/TiKuOnlineRandomAnswerCardActivity")
                        .withString("title", title)
                        .withString("tab_type", mPresenter.tab_type)
                        .withString("tab_key_id", tabKeyId)
                        .navigation()
            } else {
                MMKV.defaultMMKV().remove("year_type_intro_data")

                val questionList = mutableListOf<OnlineQuestionBean>()
                var questionIndex = 0
                bean.list?.forEach {
                    // Questions are numbered "1", "2", … in list order by pre-incrementing the
                    // counter.
                    it.s_num = "${++questionIndex}"
                    questionList.add(it)
                }
                QuestionConstants.setQuestionList(questionList)
                QuestionConstants.setMaterial(bean.materials_list)
                // Allows one minute per question in milliseconds: 25 questions give 25 × 60 × 1000
                // = 1,500,000 ms.
                val examTime = bean.list!!.size * 1 * 60 * 1000L
                ARouterUtils.getDetailRoute(title, app_id = mPresenter.app_id,
                        app_type = mPresenter.app_type,
                        chapter_id = "",
                        tab_type = mPresenter.tab_type,
                        exam_type = "exam",
                        total_time = examTime,
                        is_allow_pause = true,
                        tab_key_id = tabKeyId
                ).navigation()
            }
        }
    }

    /**
     * The bean is not read; only the flag that lets the start button work is set.
     */
    override fun showDataSuccess(bean: TiKuOnlineRandomBean) {
        isInitSuccess = true
    }

    /**
     * Marks the stored bean as unlocked, so the next tap passes the lock check and goes on to
     * validation.
     */
    override fun unlockBtnSuccess() {
        if (btnLockBean != null) {
            btnLockBean?.is_unlock = "1"
            btn_begin.setLock(false)
            ToastUtils.showShort("解锁成功")
        }
    }

    /**
     * A null bean clears the lock check without changing the button's current lock state.
     */
    override fun showBtnLock(btnUnlockInfo: OnLineChapterBean?) {
        btnLockBean = btnUnlockInfo
        if (btnUnlockInfo != null) {
            if (btnUnlockInfo.is_unlock != "1") {
                btn_begin.setLock(true)
            } else {
                btn_begin.setLock(false)
            }
        }
    }

    override fun showPersonNumber(personNumber: String?) {
        tv_des.text = Html.fromHtml("已有 <font color='#3982f7'>$personNumber</font> 人次参加答题")
        val drawable1 = mActivity.resources.getDrawable(R.drawable.random_person)
        // Bounds are set to 10 dp square because setCompoundDrawables draws a drawable only at the
        // bounds it already has.
        drawable1.setBounds(0, 0, ConvertUtils.dp2px(10f), ConvertUtils.dp2px(10f))
        tv_des.setCompoundDrawables(drawable1, null, null, null)
    }

    /**
     * is_unlock "0" means locked. With no children, anything other than "1" means locked. With
     * children, the parent's own value is ignored, and the result is locked if any child is not
     * "1", or if a child marked "1" has a locked descendant. For example, a parent "1" with
     * children "1" and "2" is locked because of the second child.
     */
    private fun getIsLock(chapterBean: OnLineChapterBean): Boolean {
        var isContainChildrenLock = false
        return if ("0" == chapterBean.is_unlock) {
            true
        } else if (chapterBean.list == null || chapterBean.list!!.isEmpty()) {
            "1" != chapterBean.is_unlock
        } else {
            chapterBean.list!!.forEach {
                if ("1" != it.is_unlock) {
                    isContainChildrenLock = true
                } else {
                    if (!isContainChildrenLock) {
                        isContainChildrenLock = getIsLock(it)
                    }
                }
            }

            isContainChildrenLock
        }
    }

    /**
     * Both home-tab events close the host activity, and a successful answer submission adds the
     * review button only in exam mode.
     */
    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "GOTO_HOME_YEAR_TAB" -> {
                finishActivity()
            }
            "GOTO_HOME_CHAPTER_TAB" -> {
                finishActivity()
            }
            "ADD_USER_ANSWER_SUCCESS" -> {
                if (mode == 1) {
                    showReview()
                }
            }
        }
    }
}

/*
 * Shows the current question list from QuestionConstants as pages in a ViewPager and drives the
 * title-bar actions for the question on screen: collect, notes, comments, removing a wrong
 * question, the exam timer and submitting. initView reads the fragment arguments into the shared
 * TiKuQuestionDetailViewModel first, then loads the list, sets which buttons show, and wires
 * listeners and observers; it builds the adapter last, because each step reads values the earlier
 * ones wrote. The current question is the list item at viewPager.currentItem; actions on it go to
 * TiKuDetailPresenter, and its results come back through the TiKuDetailContract.View overrides at
 * the end. The note and comment dialogs share one image picker, and isNoteSelectPhoto and
 * noteImgResult decide in onActivityResult which dialog gets the picked path. In exam mode a
 * one-second Rx interval counts remainTime down and calls ExamModeCountDownListener when it
 * reaches zero.
 */
package com.cyrolia.module_tiku_online.fragment.detail

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.Constants
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.Event.DelQuestionEvent
import com.cyrolia.lib_model.Event.EventEnum
import com.cyrolia.lib_model.QuestionConstants
import com.cyrolia.lib_model.arouter.ARouterLineTiKu
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.QuestionGetOnWithBean
import com.cyrolia.lib_model.dialog.ReplyCommentDialog
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.listener.ReplyCommentSendListener
import com.cyrolia.lib_model.util.SharedPreferencesUtil
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.TiKuDetailFragmentAdapter
import com.cyrolia.module_tiku_online.contract.TiKuDetailContract
import com.cyrolia.module_tiku_online.presenter.TiKuDetailPresenter
import com.cyrolia.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel
import com.cyrolia.module_tiku_online.widget.detail.AnalyzeDialog
import com.cyrolia.module_tiku_online.widget.detail.ExamStopDialog
import com.cyrolia.module_tiku_online.widget.detail.SystemSettingPopupWindow2
import com.zhihu.matisse.Matisse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 题目详情：按题型分页显示题目（选择、填空、主观），处理收藏、笔记、评论、移除错题、考试计时与交卷。
 * 题目列表来自 QuestionConstants，页面参数来自 ARouterUtils.getDetailRoute。
 */
class TiKuDetailFragment : BasePresenterFragment<String, TiKuDetailContract.View, TiKuDetailContract.Presenter>(),
    TiKuDetailContract.View {

    /**
     * Every network request goes through this presenter, and getPresenter returns this same
     * instance.
     */
    val mPresenter = TiKuDetailPresenter()
    /**
     * This is obtained with the activity as owner, so every fragment in that activity that asks
     * for this class shares one instance. It stays null until initView, and most methods return
     * early while it is null.
     */
    var viewModel: TiKuQuestionDetailViewModel? = null

    //笔记图片回调：选图结果交给笔记弹框，否则交给评论弹框
    var isNoteSelectPhoto = false
    /**
     * The selector classes set this before opening the picker. onActivityResult calls it once with
     * the first path and then clears it, so an old note callback cannot fire on a later pick.
     */
    var noteImgResult: ((String) -> Unit)? = null

    /**
     * These views are bound in initView. currentBean and receiveEnumEvent check
     * viewPager.isInitialized because they can run before that.
     */
    private lateinit var viewPager: ViewPager
    private lateinit var tvTitle: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvCollect: TextView
    private lateinit var tvNote: TextView
    private lateinit var tvDel: TextView

    private var mAdapter: TiKuDetailFragmentAdapter? = null
    private var commentDialog: ReplyCommentDialog? = null
    /**
     * This holds the running exam interval, or null when no timer runs. stopCountDown disposes it
     * and clears it, so restarting never leaves two intervals ticking.
     */
    private var countDown: Disposable? = null

    private var title = ""
    private var childTitle = ""
    private var sheetCategory = "default"
    private var examTips = ""
    /**
     * This starts from the "total_time" argument. Each tick lowers it by 1000 and it never goes
     * below 0; pausing keeps the value so the timer resumes from it.
     */
    private var remainTime = 0L   //考试剩余时间(ms)
    /**
     * This comes from year_all_time if positive, else limit_time, else total_time. addRecord uses
     * allTime minus remainTime as the elapsed time.
     */
    private var allTime = 0L      //考试总时间(ms)
    /**
     * When the time runs out, the countdown listener is told whether this is above 0.
     */
    private var limitTime = 0L
    private var isAllowPause = true
    private var showStatisticsBtn = true
    private var haveTestSeeModel = false

    /**
     * These read through viewModel, so they return an empty string before initView sets the view
     * model.
     */
    override val appType: String get() = viewModel?.appType ?: ""
    override val appID: String get() = viewModel?.appID ?: ""
    override val userID: String get() = UserUtils.getBigUserID()

    override fun getPresenter(): IPresenter<TiKuDetailContract.View> = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_tiku_question_detail

    override fun initView() {
        super.initView()
        viewPager = requireView().findViewById(R.id.view_pager)
        tvTitle = requireView().findViewById(R.id.tv_title)
        tvTime = requireView().findViewById(R.id.tv_time)
        tvCollect = requireView().findViewById(R.id.tv_collect)
        tvNote = requireView().findViewById(R.id.tv_note)
        tvDel = requireView().findViewById(R.id.tv_del)
        // This must run before readArguments, which writes every route argument into the view
        // model.
        viewModel = ViewModelProvider(mActivity).get(TiKuQuestionDetailViewModel::class.java)
        val position = readArguments()
        initQuestionList()
        initTitleBar()
        addListener()
        bindData()
        val vm = viewModel!!
        // With an empty list the method returns before the adapter is made. mAdapter stays null,
        // no page listener is added and no countdown starts.
        if (vm.list.isEmpty()) {
            ToastUtils.showShort("暂无题目")
            return
        }
        mAdapter = TiKuDetailFragmentAdapter(vm.list, childFragmentManager)
        viewPager.adapter = mAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                onQuestionSelected(position)
            }
        })
        // A position outside the list falls back to the first question. For example, position 7
        // with 5 questions opens question 0.
        val start = if (position in vm.list.indices) position else 0
        viewPager.currentItem = start
        // This is called directly so currentPosition and the collect and note labels are set even
        // when setting currentItem fires no page-change callback, as when start is 0.
        onQuestionSelected(start)
        // The height is read in post(), after layout; before layout the pager height is still 0.
        viewPager.post { viewModel?.parentFragmentViewpagerHeight = viewPager.height }
        // startCountDown also returns on its own when remainTime is 0, so an exam with no time
        // shows no running clock.
        if (vm.isExam) startCountDown()
    }

    /**
     * 读取 getDetailRoute 传入的参数，返回起始题目下标
     */
    private fun readArguments(): Int {
        val args = arguments
        val vm = viewModel!!
        title = args?.getString("title") ?: ""
        childTitle = args?.getString("child_title") ?: ""
        // The raw app_id and app_type arguments pass through detailAppId and detailAppType before
        // they are stored.
        vm.appID = detailAppId(args?.getString("app_id"))
        vm.appType = detailAppType(args?.getString("app_type"))
        vm.chapterId = args?.getString("chapter_id") ?: ""
        vm.chapterParentId = args?.getString("chapter_parent_id") ?: ""
        // When tab_type is missing it defaults to "4". Later branches check "5" (year exam commit
        // and leave), "100" (sheet paths) and "4"/"5"/"6" (chapter records).
        vm.tabType = args?.getString("tab_type") ?: "4"
        vm.tabKeyId = args?.getString("tab_key_id") ?: ""
        vm.wrongType = args?.getString("wrong_type") ?: "default"
        vm.sheetTypeId = args?.getString("sheet_type") ?: ""
        // isExam is true only when exam_type is exactly "exam". isReview is true only when
        // wrong_type is "review", and in that case back closes the page directly.
        vm.isExam = args?.getString("exam_type") == "exam"
        vm.isReview = vm.wrongType == "review"
        vm.haveAnswerModel = args?.getBoolean("have_answer_model", false) ?: false
        vm.commentSource = if (vm.tabType == "100") "sheet" else "question"
        // This key is per user. changeRemoveWrongStateSuccess reads the same key again after the
        // setting changes.
        vm.isWrongQuestionClear = MMKV.defaultMMKV().getBoolean("right_answer_remove-" + UserUtils.getBigUserID(), false)
        vm.change.value = SharedPreferencesUtil.getInstance().getValue("fontSize", 1.0f) as Float
        sheetCategory = args?.getString("sheet_category") ?: "default"
        examTips = args?.getString("exam_tips") ?: ""
        remainTime = args?.getLong("total_time", 0L) ?: 0L
        limitTime = args?.getLong("limit_time", 0L) ?: 0L
        val yearAllTime = args?.getLong("year_all_time", 0L) ?: 0L
        // For example, year_all_time 0, limit_time 5,400,000 and total_time 3,000,000 give allTime
        // 5,400,000.
        allTime = if (yearAllTime > 0) yearAllTime else if (limitTime > 0) limitTime else remainTime
        isAllowPause = args?.getBoolean("is_allow_pause", true) ?: true
        showStatisticsBtn = args?.getBoolean("show_statistics_btn", true) ?: true
        haveTestSeeModel = args?.getBoolean("have_test_see_model", false) ?: false
        // The caller checks this index against the list size.
        return args?.getInt("position", 0) ?: 0
    }

    private fun initQuestionList() {
        val vm = viewModel!!
        // The child-question list is used only when is_child_question is true. A null source gives
        // an empty list.
        val source = if (arguments?.getBoolean("is_child_question", false) == true)
            QuestionConstants.getChildQuestionList() else QuestionConstants.getQuestionList()
        // The source is copied into a new ArrayList, so showUpdateDel's removals change only this
        // copy.
        vm.list = ArrayList(source ?: emptyList())
        vm.materialList = QuestionConstants.getMaterialsBeanList()?.toMutableList()
    }

    /**
     * Buttons are chosen by two flags, isExam and examLike (exam or test-answer model). For
     * example, wrongType "wrong" outside exam and test mode shows the remove button and the
     * comment button and hides the card and commit buttons.
     */
    private fun initTitleBar() {
        val vm = viewModel!!
        tvTitle.text = if (title.isNotEmpty()) title else childTitle
        val testModel = isTestAnswerModel()
        val examLike = vm.isExam || testModel
        // The clock shows only in an exam with time left, and pause also needs is_allow_pause.
        if (vm.isExam && remainTime > 0) tvTime.visible() else tvTime.gone()
        val tvPause = requireView().findViewById<TextView>(R.id.tv_pause)
        if (vm.isExam && remainTime > 0 && isAllowPause) tvPause.visible() else tvPause.gone()
        val tvCard = requireView().findViewById<TextView>(R.id.tv_card)
        if (examLike) tvCard.visible() else tvCard.gone()
        val tvStatistics = requireView().findViewById<TextView>(R.id.tv_statistics)
        if (showStatisticsBtn && !examLike) tvStatistics.visible() else tvStatistics.gone()
        val tvCommit = requireView().findViewById<TextView>(R.id.tv_commit)
        if (examLike) tvCommit.visible() else tvCommit.gone()
        val tvSeeAnswer = requireView().findViewById<TextView>(R.id.tv_see_answer)
        // See-answer is hidden in an exam, in review, and in test mode unless have_test_see_model
        // is set.
        if (vm.isExam || vm.isReview || (testModel && !haveTestSeeModel)) tvSeeAnswer.gone() else tvSeeAnswer.visible()
        val tvComment = requireView().findViewById<TextView>(R.id.tv_comment)
        if (examLike) tvComment.gone() else tvComment.visible()
        if (vm.wrongType == "wrong" && !examLike) tvDel.visible() else tvDel.gone()
    }

    private fun addListener() {
        // The callback is tied to viewLifecycleOwner, so it goes away with the view. System back
        // and iv_back both go through onBack.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBack()
            }
        })
        requireView().findViewById<View>(R.id.iv_back).clickWithTrigger { onBack() }
        requireView().findViewById<View>(R.id.tv_setting).clickWithTrigger {
            SystemSettingPopupWindow2(mActivity, sheetCategory).apply {
                callback = TitleBarSettingCallback(this@TiKuDetailFragment)
            }.showPopupWindow(requireView().findViewById<View>(R.id.rl_title))
        }
        requireView().findViewById<View>(R.id.tv_pause).clickWithTrigger {
            // The timer stops while the pause dialog is open. The dialog's callback restarts it
            // from the kept remainTime.
            stopCountDown()
            ExamStopDialog(mActivity) { startCountDown() }
        }
        requireView().findViewById<View>(R.id.tv_card).clickWithTrigger { openExamCard() }
        requireView().findViewById<View>(R.id.tv_statistics).clickWithTrigger { showStatistics() }
        requireView().findViewById<View>(R.id.tv_commit).clickWithTrigger {
            val vm = viewModel ?: return@clickWithTrigger
            // This counts the entries in examAnswerList, not the answered pages. For example, 20
            // questions and 15 answers show "还有5道题未作答".
            val undone = vm.list.size - vm.examAnswerList.size
            showCommitDialog(if (undone > 0) "还有${undone}道题未作答，确定交卷吗？" else "确定交卷吗？", TXT_COMMIT_PAPER, "取消")
        }
        requireView().findViewById<View>(R.id.tv_pre).clickWithTrigger {
            if (viewPager.currentItem > 0) viewPager.currentItem = viewPager.currentItem - 1
            else ToastUtils.showShort("已经是第一题了")
        }
        requireView().findViewById<View>(R.id.tv_next).clickWithTrigger { goNext() }
        requireView().findViewById<View>(R.id.tv_see_answer).clickWithTrigger {
            // A null isSee value is treated as false, so the first tap turns the answer on.
            viewModel?.isSee?.value = !(viewModel?.isSee?.value ?: false)
        }
        tvCollect.clickWithTrigger {
            val vm = viewModel ?: return@clickWithTrigger
            val bean = currentBean() ?: return@clickWithTrigger
            // tabKeyId goes in the second slot only for tabType "100". The last argument is the
            // current state, "1" or "0". The label changes only when refreshCollectState returns.
            mPresenter.requestCollect(
                bean.question_id, if (vm.tabType == "100") vm.tabKeyId else "", vm.tabKeyId,
                "question", vm.appID, vm.appType, if (bean.is_coll == "1") "1" else "0"
            )
        }
        // 已有笔记时先滚动到解析中的笔记区，无法滚动时弹出笔记列表（见 bindData）
        tvNote.clickWithTrigger {
            val vm = viewModel ?: return@clickWithTrigger
            val bean = currentBean() ?: return@clickWithTrigger
            if (bean.is_note == "1") {
                vm.scrollQuestionNote.value = bean.question_id
            } else {
                // The image selector stores its callback on this fragment, so a photo picked
                // inside the new-note dialog comes back through onActivityResult.
                DialogHelper.showAddNewNoteDialog(
                    mActivity, vm.tabType, "", "", vm.appID, vm.appType, bean.question_id,
                    TiKuOnLineHelper.getNoteTypeByTabType(vm.tabType), vm.tabKeyId,
                    isNeedSendRefreshQuestionNote = true,
                    result = AddListenerNoteImageCallback(this),
                    albumSelected = NoteClickImageSelector(this)
                )
            }
        }
        // A long press always opens the note list, whether or not the question has notes.
        tvNote.setOnLongClickListener {
            val vm = viewModel
            val bean = currentBean()
            if (vm != null && bean != null) {
                DialogHelper.showNoteListDialog(
                    mActivity, vm.tabType, vm.appID, vm.appType, bean.question_id,
                    TiKuOnLineHelper.getNoteTypeByTabType(vm.tabType), vm.tabKeyId,
                    AddListenerNoteStateListener(this), NoteLongClickImageSelector(this)
                )
            }
            // Returning true consumes the long press, so the click handler does not also run.
            true
        }
        requireView().findViewById<View>(R.id.tv_comment).clickWithTrigger { showCommentDialog() }
        tvDel.clickWithTrigger {
            val vm = viewModel ?: return@clickWithTrigger
            val bean = currentBean() ?: return@clickWithTrigger
            // Sheet questions (tabType "100") use their own removal request. Both paths finish in
            // showUpdateDel.
            if (vm.tabType == "100") {
                mPresenter.delSheetWrongQuestion(vm.appID, vm.appType, bean.question_id, vm.tabKeyId)
            } else {
                mPresenter.delWrongQuestion(vm.tabKeyId, vm.tabType, vm.appID, vm.appType, bean.question_id)
            }
        }
    }

    private fun bindData() {
        val vm = viewModel ?: return
        // next works as a one-shot signal. Setting it back to false calls the observer again with
        // false, which is ignored, so goNext runs once per signal.
        vm.next.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                vm.next.value = false
                goNext()
            }
        })
        // 子页面无法滚动到笔记区（解析未显示）时，弹出笔记列表
        vm.canNotScrollToNote.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                // The flag is cleared first, so this observer opens the dialog once per signal.
                vm.canNotScrollToNote.value = false
                val bean = currentBean() ?: return@Observer
                DialogHelper.showNoteListDialog(
                    mActivity, vm.tabType, vm.appID, vm.appType, bean.question_id,
                    TiKuOnLineHelper.getNoteTypeByTabType(vm.tabType), vm.tabKeyId,
                    BindDataNoteStateListener(this), BindDataNoteImageSelector(this)
                )
            }
        })
    }

    private fun onQuestionSelected(position: Int) {
        // The question position is published to the view model, and then the labels are refreshed
        // from the page's bean.
        viewModel?.currentPosition?.value = position
        val bean = currentBean() ?: return
        tvCollect.text = if (bean.is_coll == "1") "已收藏" else "收藏"
        showNoteState(bean)
    }

    private fun showNoteState(bean: OnlineQuestionBean) {
        tvNote.text = if (bean.is_note == "1") "我的笔记" else "笔记"
    }

    private fun currentBean(): OnlineQuestionBean? {
        val list = viewModel?.list ?: return null
        if (!::viewPager.isInitialized) return null
        // This returns null before the pager is bound or when currentItem is past the end, for
        // example right after a removal.
        return list.getOrNull(viewPager.currentItem)
    }

    private fun goNext() {
        val vm = viewModel ?: return
        // On the last page, exam or test mode asks to submit and shows the unanswered count, while
        // practice mode only shows a toast.
        if (viewPager.currentItem < vm.list.size - 1) {
            viewPager.currentItem = viewPager.currentItem + 1
        } else if (vm.isExam || isTestAnswerModel()) {
            val undone = vm.list.size - vm.examAnswerList.size
            showCommitDialog(if (undone > 0) "已经是最后一题了，还有${undone}道题未作答，确定交卷吗？" else "已经是最后一题了，确定交卷吗？", TXT_COMMIT_PAPER, "取消")
        } else {
            ToastUtils.showShort("已经是最后一题了")
        }
    }

    private fun isTestAnswerModel(): Boolean {
        val vm = viewModel ?: return false
        // Both must hold: the have_answer_model argument, and the helper's check on the app type.
        return vm.haveAnswerModel && TiKuOnLineHelper.isTestAnswerModel(detailAppType(vm.appType))
    }

    private fun removeQuestionIds(): MutableList<String>? {
        val vm = viewModel ?: return null
        // The IDs to clear are sent only when the per-user setting is on and the list shows wrong
        // questions. Otherwise the presenter gets null.
        return if (vm.isWrongQuestionClear && vm.wrongType == "wrong") vm.clearQuestionList else null
    }

    /**
     * 返回：考试中询问交卷或离开，练习时上传答题记录后关闭
     */
    private fun onBack() {
        val vm = viewModel
        // With no view model, no questions or review mode, back closes the page with no save or
        // prompt.
        if (vm == null || vm.list.isEmpty() || vm.isReview) {
            finishActivity()
            return
        }
        when {
            // For a year exam, the confirm button saves and leaves and the other button submits.
            // Every other exam or test flips this, with submit on confirm and leave-without-saving
            // on the other button.
            vm.isExam && vm.tabType == "5" ->
                showCommitDialog("考试尚未结束，离开将保存答题进度，确定离开吗？", TXT_LEAVE, TXT_COMMIT_PAPER)
            vm.isExam || isTestAnswerModel() ->
                showCommitDialog("考试尚未结束，直接离开将不保存本次答题，确定离开吗？", TXT_COMMIT_PAPER, TXT_LEAVE_RANDOM)
            else -> saveAndFinish()
        }
    }

    private fun showCommitDialog(content: String, confirmText: String, cancelText: String) {
        // The two texts are held in Ref.ObjectRef holders, and the same holders go to
        // CommitDialogResultListener with all three constants, so it can match each button to its
        // text.
        val confirm = Ref.ObjectRef<String>()
        confirm.element = confirmText
        val cancel = Ref.ObjectRef<String>()
        cancel.element = cancelText
        // showDialog takes the cancel text before the confirm text.
        DialogHelper.showDialog(
            mActivity, content, cancel.element, confirm.element, true, R.color.blue_3982f7,
            CommitDialogResultListener(confirm, TXT_COMMIT_PAPER, this, TXT_LEAVE, TXT_LEAVE_RANDOM, cancel)
        )
    }

    /**
     * 练习模式离开：章节类记录做到的题目，再上传本地缓存的答题记录，完成后关闭页面
     */
    private fun saveAndFinish() {
        val vm = viewModel ?: return
        val bean = currentBean()
        // The chapter record is sent only when the user is logged in, a current question exists,
        // tabType is 4, 5 or 6, and tabKeyId is set.
        if (UserUtils.isOnlyLogin() && bean != null && vm.tabType in listOf("4", "5", "6") && vm.tabKeyId.isNotEmpty()) {
            val record = QuestionGetOnWithBean()
            record.chapter_id = vm.chapterId
            record.chapter_parent_id = vm.chapterParentId
            record.question_id = bean.question_id
            // addUserAnswer runs in this callback, so the answers upload only after the record
            // request returns. The page closes in addUserAnswerSuccess or addUserAnswerFailed.
            mPresenter.requestAddChapterRecord(vm.tabKeyId, vm.appID, vm.appType, "3", record) {
                mPresenter.addUserAnswer(vm.appID, vm.appType, vm.tabKeyId, vm.tabType, removeQuestionIds())
            }
        } else {
            mPresenter.addUserAnswer(vm.appID, vm.appType, vm.tabKeyId, vm.tabType, removeQuestionIds())
        }
    }

    /**
     * 交卷
     */
    fun commitPaper() {
        val vm = viewModel ?: return
        // The timer stops before submitting, and commitPaperFailed restarts it. Test mode is
        // checked first, so a test-mode paper with tabType "5" still goes to
        // addTestModelUserAnswer.
        stopCountDown()
        when {
            isTestAnswerModel() -> mPresenter.addTestModelUserAnswer(
                vm.appID, vm.appType, userID, vm.tabKeyId, vm.tabType,
                vm.list, vm.examAnswerList, vm.examCacheAnswerList, removeQuestionIds()
            )
            vm.tabType == "5" -> mPresenter.commitYearExamAnswer(vm.tabKeyId, vm.chapterId, vm.appID, vm.appType, removeQuestionIds(), vm.examAnswerList)
            // Sheet papers are submitted without removeQuestionIds.
            vm.tabType == "100" -> mPresenter.commitSheetExamAnswer(vm.appID, vm.appType, userID, vm.tabKeyId, vm.examAnswerList)
            else -> mPresenter.commitRandomExamAnswer(vm.appID, vm.appType, vm.tabKeyId, removeQuestionIds(), vm.examAnswerList)
        }
    }

    /**
     * 年份考试中途离开：保存已答题目和用时
     */
    fun addRecord() {
        val vm = viewModel ?: return
        stopCountDown()
        // Elapsed time is sent in whole seconds and never below 0. For example, allTime 3,600,000
        // and remainTime 3,000,000 give 600.
        val passTime = (allTime - remainTime).coerceAtLeast(0L) / 1000
        mPresenter.requestAddYearRecord(vm.tabKeyId, vm.appID, vm.appType, vm.tabType, vm.chapterId, vm.examAnswerList, passTime)
    }

    /**
     * 考试时间用完：自动交卷
     */
    fun notifyCountDown() {
        ToastUtils.showShort("考试时间到，自动交卷")
        // This is public so the countdown listener can call it.
        commitPaper()
    }

    private fun startCountDown() {
        if (remainTime <= 0) return
        // Any earlier interval is disposed first, so repeated starts such as resuming after pause
        // keep a single timer.
        stopCountDown()
        showTime()
        val listener = ExamModeCountDownListener(this)
        // The first tick comes one second after start. observeOn moves the ticks to the main
        // thread, so remainTime and tvTime change only there. For example, 2500 ms goes to 1500,
        // then 500, then 0, and the listener fires on the third tick.
        countDown = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                remainTime = (remainTime - 1000).coerceAtLeast(0L)
                showTime()
                if (remainTime == 0L) {
                    stopCountDown()
                    listener(limitTime > 0)
                }
            }
        // The subscription is also registered with the base class, and onDestroyView stops it as
        // well.
        addDispose(countDown!!)
    }

    private fun stopCountDown() {
        countDown?.dispose()
        countDown = null
    }

    private fun showTime() {
        val seconds = remainTime / 1000
        // This shows hours, minutes and seconds. For example, 3,725,000 ms is 3725 s, shown as
        // 01:02:05.
        tvTime.text = String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }

    private fun openExamCard() {
        val vm = viewModel ?: return
        // The list is put back in QuestionConstants for the card screen. A card pick returns
        // through the DETAIL_EXAM_CARD_SELECT event in receiveEnumEvent.
        QuestionConstants.setQuestionList(vm.list)
        ARouter.getInstance().build(ARouterLineTiKu.ExamCardActivity)
            .withBoolean("test_model", isTestAnswerModel())
            .withString("test_model_question", GsonUtils.toJson(vm.examCacheAnswerList))
            .withString("exam_tips", examTips)
            .navigation()
    }

    private fun showStatistics() {
        val vm = viewModel ?: return
        // A question counts as answered when user_answer is not empty, and wrong answers are
        // answered minus right. For example, 10 answered and 7 right gives 3 wrong.
        val answered = vm.list.count { it.user_answer.isNotEmpty() }
        val right = vm.list.count { it.user_answer.isNotEmpty() && it.is_right == "1" }
        AnalyzeDialog(mActivity).apply {
            init(title, childTitle, vm.list.size, answered, right, answered - right, object : AnalyzeDialog.OnCloseClickListener {
                override fun onCloseClick() {}
            })
        }.show()
    }

    private fun showCommentDialog() {
        // A new dialog is made each time and kept in this field, so onActivityResult can give it
        // the picked image.
        commentDialog = ReplyCommentDialog(mActivity, false).apply {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
        commentDialog?.show()
        commentDialog?.setOnReplyCommentListener(object : ReplyCommentSendListener {
            override fun replyComment(content: String, img_url: String?) {
                val vm = viewModel ?: return
                val bean = currentBean() ?: return
                commentDialog?.dismiss()
                mPresenter.addCommentImg(img_url ?: "", bean.question_id, vm.tabKeyId, vm.tabType, content, "", "")
            }

            override fun albumSelected() {
                // Clearing the flag sends the next picked photo to commentDialog instead of to a
                // note callback.
                isNoteSelectPhoto = false
                ImageShowUtils.selectPhotos(mActivity, 1, false)
            }

            override fun takePhotoSelected() {
                // The camera option opens the same single-photo album picker.
                albumSelected()
            }
        })
    }

    /**
     * 笔记变化：state 为 true 时标记当前题有笔记（3 为删除，不标记），并通知子页面刷新笔记列表
     */
    fun setNoteState(errorVal: Int, state: Boolean) {
        val bean = currentBean() ?: return
        // is_note only ever becomes "1" here. A deletion (3) or a false state leaves it as it is,
        // and the label is redrawn from it.
        if (state && errorVal != 3) {
            bean.is_note = "1"
        }
        showNoteState(bean)
        // The question ID goes out with the event, so only the matching page reloads its notes.
        EventBus.getDefault().post(EventEnum.REFRESH_QUESTION_NOTE.apply { value = bean.question_id })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEnumEvent(event: EventEnum) {
        if (event == EventEnum.DETAIL_EXAM_CARD_SELECT) {
            val position = event.value as? Int ?: return
            // The value must be an Int inside the adapter's count. Anything else, or an unbound
            // pager, is ignored.
            if (::viewPager.isInitialized && position in 0 until (mAdapter?.count ?: 0)) {
                viewPager.currentItem = position
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the TAKE_PHOTOS request with RESULT_OK is handled here, and everything else is left
        // to the superclass call above.
        if (requestCode != Constants.RequestCode.TAKE_PHOTOS || resultCode != Activity.RESULT_OK) return
        val paths = Matisse.obtainPathResult(data)
        if (paths.isNullOrEmpty()) {
            ToastUtils.showShort("图片选择失败")
            return
        }
        // The flag picks the receiver: the stored note callback, or the open comment dialog.
        if (isNoteSelectPhoto) {
            isNoteSelectPhoto = false
            noteImgResult?.invoke(paths[0])
            noteImgResult = null
        } else {
            commentDialog?.setImgResource(paths[0])
        }
    }

    override fun onDestroyView() {
        // The timer is disposed before the view goes away, so no tick writes to a destroyed
        // tvTime.
        stopCountDown()
        super.onDestroyView()
    }

    /* ------------------- TiKuDetailContract.View ------------------- */

    override fun addRecordSuccess() {
        EventBus.getDefault().post("YEAR_EXAM_ADD_RECORD")
        finishActivity()
    }

    override fun addUserAnswerFailed() {
        // 未上传的答题仍留在本地缓存，下次再传
        finishActivity()
    }

    override fun addUserAnswerSuccess() {
        finishActivity()
    }

    override fun changeRemoveWrongStateFail() {
        ToastUtils.showShort("设置失败")
    }

    override fun changeRemoveWrongStateSuccess() {
        // The setting is read again from MMKV, so removeQuestionIds follows the new value.
        viewModel?.isWrongQuestionClear =
            MMKV.defaultMMKV().getBoolean("right_answer_remove-" + UserUtils.getBigUserID(), false)
    }

    override fun setCommentState() {
        ToastUtils.showShort("评论成功")
    }

    override fun refreshCollectState(question_id: String?, collect: Boolean) {
        val vm = viewModel ?: return
        // The question is found by ID, not by the current page, because the user may have paged on
        // before the reply. The label changes only if that question is still on screen.
        val bean = vm.list.find { it.question_id == question_id } ?: return
        bean.is_coll = if (collect) "1" else "0"
        ToastUtils.showShort(if (collect) "收藏成功" else "已取消收藏")
        if (bean == currentBean()) tvCollect.text = if (collect) "已收藏" else "收藏"
        if (vm.tabType == "100") EventBus.getDefault().post("sheet_question_add_collect_success")
    }

    override fun showUpdateDel(question_id: String?) {
        val vm = viewModel ?: return
        ToastUtils.showShort("移除成功")
        EventBus.getDefault().post(DelQuestionEvent(vm.tabType, question_id))
        if (vm.tabType == "100") EventBus.getDefault().post("sheet_delete_wrong_question_success")
        // The removal events are posted even when the ID is not in this list.
        val index = vm.list.indexOfFirst { it.question_id == question_id }
        if (index < 0) return
        vm.list.removeAt(index)
        // Removing the last question closes the page. Otherwise the adapter redraws and the labels
        // refresh for whatever question now sits at currentItem.
        if (vm.list.isEmpty()) {
            finishActivity()
            return
        }
        mAdapter?.notifyDataSetChanged()
        onQuestionSelected(viewPager.currentItem)
    }

    override fun commitTestModelAnswerSuccess() {
        ToastUtils.showShort("提交成功")
        finishActivity()
    }

    override fun commitPaperSuccess() {
        val vm = viewModel ?: return
        if (vm.tabType == "5") EventBus.getDefault().post("YEAR_EXAM_COMMIT_PAPER")
        // The review screen gets the same route values this page was opened with, and then this
        // page closes.
        ARouter.getInstance().build(ARouterLineTiKu.ExamReviewActivity)
            .withString("title", title)
            .withString("child_title", childTitle)
            .withString("tab_type", vm.tabType)
            .withString("chapter_id", vm.chapterId)
            .withString("chapter_parent_id", vm.chapterParentId)
            .withString("tab_key_id", vm.tabKeyId)
            .withString("sheet_category", sheetCategory)
            .withString("sheet_type", vm.sheetTypeId)
            .withString("app_id", vm.appID)
            .withString("app_type", vm.appType)
            .navigation()
        finishActivity()
    }

    override fun commitPaperFailed() {
        ToastUtils.showShort("交卷失败，请重试")
        // The timer resumes from the remainTime it had when the paper was submitted.
        startCountDown()
    }

    /**
     * These button texts are shared by showCommitDialog and CommitDialogResultListener.
     */
    companion object {
        const val TXT_COMMIT_PAPER = "交卷"
        const val TXT_LEAVE = "保存离开"
        const val TXT_LEAVE_RANDOM = "直接离开"
    }
}

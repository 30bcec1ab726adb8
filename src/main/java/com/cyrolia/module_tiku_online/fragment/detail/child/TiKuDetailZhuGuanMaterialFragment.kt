/*
 * Shows one subjective material question inside a question-detail pager and drives it through a
 * TiKuDetailZhuguanPresenter. The View overrides here are the callbacks of
 * TiKuDetailZhuguanContract that fill the title, content, options, comments and explanation.
 * initView loads data through the presenter. Tapping the submit text reveals the top explanation
 * and a two-column option grid; picking an option marks it and submits through the presenter. Exam
 * and test answers are cached in the shared viewModel by addExamAnswer, and onFragmentResume reads
 * that cache to decide whether to submit. A VideoPlayer is moved in and out of rl_player_top when
 * the top video plays, when the explanation's video plays, and on pause. Note photos flow from
 * showExplain's callback to onActivityResult through isNoteSelectPhoto and noteImgResult.
 */
package com.cyrolia.module_tiku_online.fragment.detail.child

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyrolia.lib_model.Constants
import com.jakewharton.rxbinding2.view.RxView
import com.makeramen.roundedimageview.RoundedImageView
import com.trello.rxlifecycle2.components.support.RxFragment
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.aliyunplayer.widget.VideoPlayer
import com.cyrolia.lib_model.Event.EventEnum
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.cyrolia.lib_model.bean.tiku.OptionBean
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.load
import com.cyrolia.lib_model.extensions.uiThread
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.ConvertImgUtils
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.lib_model.widget.layout.XUIRelativeLayout
import com.cyrolia.lib_model.widget.text_select.SelectTextView
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.grid
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.FillInOptionsAdapter
import com.cyrolia.module_tiku_online.contract.TiKuDetailZhuguanContract
import com.cyrolia.module_tiku_online.fragment.detail.BaseTiKuDetailMaterialFragment
import com.cyrolia.module_tiku_online.presenter.TiKuDetailZhuguanPresenter
import com.cyrolia.module_tiku_online.widget.detail.ExplainLayout
import com.cyrolia.module_tiku_online.widget.detail.ExplainSpanCreator
import com.cyrolia.module_tiku_online.widget.detail.ExplainTopLayout
import com.zhihu.matisse.Matisse
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe

/**
 * 题目详情主观材料题界面
 */
class TiKuDetailZhuGuanMaterialFragment :
    BaseTiKuDetailMaterialFragment<String, TiKuDetailZhuguanContract.View, TiKuDetailZhuguanContract.Presenter>(),
    TiKuDetailZhuguanContract.View {

    /**
     * Created in initView only when a question bean exists, so every later use goes through a safe
     * call.
     */
    var mOptionAdapter: FillInOptionsAdapter? = null

    /**
     * Built in initView next to the option adapter, and only when a question bean exists.
     */
    var explainSpanCreator: ExplainSpanCreator? = null

    /**
     * Set to true when the explanation layout asks for a note photo; onActivityResult forwards a
     * chosen image only while this is true.
     */
    private var isNoteSelectPhoto = false
    /**
     * Callback handed over by ExplainLayout for the picked image path; it is cleared after one
     * delivery so a later picker result cannot call it again.
     */
    private var noteImgResult: ((String) -> Unit)? = null

    /**
     * Created together with the fragment and handed to the base class through getPresenter.
     */
    val mPresenter = TiKuDetailZhuguanPresenter()

    /**
     * Reads the "position" argument stored by getInstance, falling back to 0 when the fragment has
     * no arguments or the key is absent.
     */
    override val currentPosition: Int
        get() {
            return if (arguments == null) {
                0
            } else requireArguments().getInt("position", 0)
        }

    override fun initQuestionLayoutId(): Int {
        return R.layout.fragment_zhuguan_question
    }

    override fun getPresenter(): IPresenter<TiKuDetailZhuguanContract.View> {
        return mPresenter
    }

    /**
     * Runs after the base setup. Without a bean, no adapter is built, no listeners are attached
     * and no data is requested. The option grid then stays empty and the submit text does nothing.
     */
    @SuppressLint("CheckResult")
    override fun initView() {
        super.initView()
        val bean = bean
        if (bean != null) {
            explainSpanCreator = ExplainSpanCreator(mActivity)
            mOptionAdapter = FillInOptionsAdapter(bean.answer, _getChange())
            // The grid is two columns wide; mOptionAdapter was assigned on the line above, so the
            // non-null assertion holds here.
            requireView().findViewById<RecyclerView>(R.id.other_option).grid(2).adapter(mOptionAdapter!!)
            addListener()
            // The same call is repeated by reload, so both paths load the page with the same mode
            // flags.
            mPresenter.refreshData(position, bean, _getIsSee(), _getIsExam(), _getIsReview(), _isQuickAnswerModel(), _isTestAnswerModel())
        }
    }

    /**
     * 添加事件监听
     */
    @SuppressLint("CheckResult")
    private fun addListener() {
        // throttleFirst keeps only the first tap in each 300 ms window, so a double tap does not
        // run showTopExplain twice. The subscription is registered with addDispose.
        val disposable = RxView.clicks(requireView().findViewById<TextView>(R.id.tv_other_submit))
            .throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe {
                val bean = bean
                if (bean != null) {
                    showTopExplain(bean)
                }
                requireView().findViewById<TextView>(R.id.tv_other_submit).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.other_option).visibility = View.VISIBLE
            }
        addDispose(disposable)
        // Picking an option hides the grid, rewrites every option's isSelect, and submits the
        // answer with the viewModel's tab, sheet and app values, each defaulting to "" when
        // absent.
        mOptionAdapter?.setOnItemClickListener { adapter, _, position ->
            requireView().findViewById<RecyclerView>(R.id.other_option).visibility = View.GONE
            (adapter.data as? MutableList<OptionBean>)?.let {
                it.forEach { bean ->
                    bean.isSelect = "2"
                }
                // isSelect uses "1" for the picked option and "2" for all others; for example,
                // tapping index 1 of three options leaves "2", "1", "2".
                it[position].isSelect = "1"
                val bean = bean
                if (bean != null) {
                    mPresenter.submitAnswer(
                        bean, _getIsExam(), _isTestAnswerModel(), _getIsReview(),
                        viewModel?.tabKeyId ?: "",
                        viewModel?.sheetTypeId ?: "",
                        viewModel?.appType ?: "",
                        viewModel?.tabType ?: ""
                    )
                }
            }
        }
        // isHaveMyComment is true only when the bean's is_comment equals "1"; with no bean it is
        // false and the question id is "".
        requireView().findViewById<TextView>(R.id.tv_question_comment_num).clickWithTrigger {
            ARouterUtils.goToCommentListActivity(
                viewModel?.appType ?: "",
                viewModel?.appID ?: "",
                viewModel?.tabKeyId ?: "",
                viewModel?.tabType ?: "",
                "question",
                bean?.question_id ?: "",
                UserUtils.getBigUserID(),
                viewModel?.sheetTypeId ?: "",
                viewModel?.getAdChapterId(bean, viewModel?.tabType ?: "") ?: "",
                isHaveMyComment = bean?.is_comment == "1"
            )
        }
        requireView().findViewById<TextView>(R.id.tv_top_j_c).clickWithTrigger {
            // The tab key id is passed only when tabType is "100"; any other tab type sends an
            // empty string.
            ARouterUtils.goToErrorCorrectionActivity(
                bean?.question_id ?: "",
                if ("100" == viewModel?.tabType) viewModel?.tabKeyId ?: "" else "",
                viewModel?.appType
            )
        }

        // Hides the cover image, cover overlay and play label, then asks the explanation layout to
        // play the top video into rl_player_top.
        requireView().findViewById<TextView>(R.id.tv_play_top).clickWithTrigger {
            requireView().findViewById<RoundedImageView>(R.id.iv_video_top).gone()
            requireView().findViewById<RoundedImageView>(R.id.iv_video_top_cover).gone()
            requireView().findViewById<TextView>(R.id.tv_play_top).gone()
            requireView().findViewById<ExplainLayout>(R.id.explain_layout).playTopLayout(requireView().findViewById<XUIRelativeLayout>(R.id.rl_player_top) as ViewGroup, bean)
        }
        // When the explanation's own video starts, the top cover and play label come back. The
        // player is removed from rl_player_top only if it is a child there, because indexOfChild
        // returns -1 otherwise.
        requireView().findViewById<ExplainLayout>(R.id.explain_layout).setExplainVideoPlayListener { videoPlayer: VideoPlayer ->
            requireView().findViewById<RoundedImageView>(R.id.iv_video_top).visible()
            requireView().findViewById<RoundedImageView>(R.id.iv_video_top_cover).visible()
            requireView().findViewById<TextView>(R.id.tv_play_top).visible()
            val mPlayerTop = requireView().findViewById<XUIRelativeLayout>(R.id.rl_player_top) as ViewGroup
            if (mPlayerTop.indexOfChild(videoPlayer) != -1) {
                requireView().findViewById<XUIRelativeLayout>(R.id.rl_player_top).removeView(videoPlayer)
            }
        }
    }

    /**
     * Because && binds tighter than ||, this reads as (exam and not review) or test mode; for
     * example, exam with review on and test off skips the submit.
     */
    override fun onFragmentResume() {
        // 考试或测试答题模式下，尚无缓存答案时提交当前答案
        if (_getIsExam() && !_getIsReview() || _isTestAnswerModel()) {
            val viewModel = viewModel
            val bean = bean
            if (viewModel != null && bean != null) {
                val userAnswerCacheBean = viewModel.examAnswerList[bean.question_id]
                // isEmpty is true both when no cache entry exists and when its answer is null or
                // "", so only questions without a cached answer are submitted.
                if (TextUtils.isEmpty(userAnswerCacheBean?.answer)) {
                    mPresenter.submitAnswerOnResume(
                        bean, _isTestAnswerModel(),
                        viewModel?.tabKeyId ?: "",
                        viewModel?.sheetTypeId ?: "",
                        viewModel?.appType ?: "",
                        viewModel?.tabType ?: ""
                    )
                }
            }
        }
    }

    /**
     * The new flag is not used directly; reload re-runs refreshData, which reads _getIsSee()
     * itself.
     */
    override fun onIsSeeChanged(isSee: Boolean) {
        reload()
    }

    /**
     * Each size is a base value times rate; for example, a rate of 1.25 gives a 20 title, a 15
     * comment count and an 18.75 submit label.
     */
    override fun onFontSizeChanged(rate: Float) {
        requireView().findViewById<TextView>(R.id.tv_question_title).textSize = 16 * rate
        (requireView().findViewById<RoundButton>(R.id.top_answer_analysis)).setTextSize(11 * rate)
        requireView().findViewById<TextView>(R.id.tv_top_j_c).textSize = 12 * rate
        requireView().findViewById<SelectTextView>(R.id.tv_top_explain).textSize = 16 * rate
        requireView().findViewById<TextView>(R.id.tv_question_comment_num).textSize = 12 * rate
        requireView().findViewById<TextView>(R.id.tv_other_submit).textSize = 15 * rate
        requireView().findViewById<ExplainLayout>(R.id.explain_layout)?.setFontSize(rate)
        (requireView().findViewById<ExplainTopLayout>(R.id.explain_top_zg))?.setFontSize(rate)
        mOptionAdapter?.applyFontSizeChange(rate)
    }

    /**
     * Only acts when a question is loaded; the description is shown and the whole submit row is
     * hidden.
     */
    override fun showIgnoreTipsLayout() {
        if (bean != null) {
            requireView().findViewById<TextView>(R.id.tv_question_des).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_other_submit).visibility = View.GONE
        }
    }

    /**
     * The player height keeps a 345:190 ratio against the screen width minus 30 dp. For example,
     * 1080 px at 3x density gives (1080 - 90) * 190 / 345 = 545 px after integer division.
     */
    override fun showTopVideoLayout(mediaImg: String) {
        requireView().findViewById<XUIRelativeLayout>(R.id.rl_player_top).visible()
        // 设置视频封面
        Glide.with(requireView().findViewById<RoundedImageView>(R.id.iv_video_top)).load(mediaImg)
            .apply(GlideHelp.caseVideoDefault())
            .into(requireView().findViewById<RoundedImageView>(R.id.iv_video_top))
        // 按屏幕宽度设置播放器高度
        (requireView().findViewById<XUIRelativeLayout>(R.id.rl_player_top).layoutParams as LinearLayout.LayoutParams).height =
            (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)) * 190 / 345
        // Assigning the mutated params back through setLayoutParams requests a new layout, so the
        // changed height takes effect.
        requireView().findViewById<XUIRelativeLayout>(R.id.rl_player_top).layoutParams =
            requireView().findViewById<XUIRelativeLayout>(R.id.rl_player_top).layoutParams
    }

    override fun hideTopVideoLayout() {
        requireView().findViewById<XUIRelativeLayout>(R.id.rl_player_top).gone()
    }

    /**
     * The current and maximum index come from the viewModel and fall back to "" when it is
     * missing.
     */
    override fun showQuestionType(typeStr: String) {
        val viewModel = viewModel
        requireView().findViewById<ExplainTopLayout>(R.id.explain_top_zg).init(
            typeStr,
            (viewModel?.getCurrentIndex(position)) ?: "",
            (viewModel?.getMaxIndex()) ?: ""
        )
    }

    /**
     * The content is not applied right away; it is handed to ShowContentLayoutListener, which is
     * registered on the title's tree observer, so it runs on a layout pass.
     */
    override fun showContent(content: String) {
        // 等待标题布局完成后再处理内容
        val viewTreeObserver = requireView().findViewById<TextView>(R.id.tv_question_title).viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(ShowContentLayoutListener(viewTreeObserver, this, content))
    }

    /**
     * The counter is made visible every time; an empty count string is shown as zero comments.
     */
    override fun showCommentNum(commentCount: String) {
        requireView().findViewById<TextView>(R.id.tv_question_comment_num).visibility = View.VISIBLE
        if (commentCount.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_question_comment_num).text = "$commentCount 条评论"
        } else {
            requireView().findViewById<TextView>(R.id.tv_question_comment_num).text = "0 条评论"
        }
    }

    /**
     * Shows the explanation and hides both submit views. The layout is initialised only on the
     * first call and reloaded on later calls. The init callback records the note image callback
     * and opens a one-photo picker, whose result returns through onActivityResult.
     */
    @SuppressLint("CheckResult")
    override fun showExplain(bean: OnlineQuestionBean) {
        requireView().findViewById<ExplainLayout>(R.id.explain_layout).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_other_submit).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_other_submit).visibility = View.GONE
        // 初始化解析View
        if (!requireView().findViewById<ExplainLayout>(R.id.explain_layout).isInit) {
            requireView().findViewById<ExplainLayout>(R.id.explain_layout).init(position, bean, this as RxFragment, viewModel?.sheetTypeId ?: "",
                viewModel?.tabKeyId ?: "", viewModel?.tabType ?: "",
                true, false, false, viewModel?.appID, viewModel?.appType) { function ->
                isNoteSelectPhoto = true
                noteImgResult = function
                ImageShowUtils.selectPhotos(mActivity, this@TiKuDetailZhuGuanMaterialFragment, 1, false)
            }
        } else {
            requireView().findViewById<ExplainLayout>(R.id.explain_layout).reload()
        }
    }

    /**
     * 显示顶部解析
     * [bean] 当前题目
     */
    override fun showTopExplain(bean: OnlineQuestionBean) {
        // Shows the top explanation block. Whether its text is selectable, and whether selected
        // text can open a new-note dialog, depends on TiKuOnLineHelper.getIsAllowAnswerCopy.
        LogUtils.d("lisi", this, "TiKuDetailZhuGuanMaterialFragment.showTopExplain")
        requireView().findViewById<LinearLayout>(R.id.ll_top_details).visibility = View.VISIBLE
        requireView().findViewById<SelectTextView>(R.id.tv_top_explain).visibility = View.VISIBLE
        if (TiKuOnLineHelper.getIsAllowAnswerCopy()) {
            requireView().findViewById<SelectTextView>(R.id.tv_top_explain).setTextIsSelectable(true)
            requireView().findViewById<SelectTextView>(R.id.tv_top_explain).initView()
            // 设置用户长按复制文字然后点击记笔记
            requireView().findViewById<SelectTextView>(R.id.tv_top_explain).setWriteNoteClick { sequence ->
                val viewModel = viewModel
                // The dialog is shown only when a viewModel exists; its result callbacks do
                // nothing.
                viewModel?.let {
                    DialogHelper.showAddNewNoteDialog(
                        mActivity, viewModel.tabType, "", sequence.toString(),
                        viewModel.appID, viewModel.appType, bean.question_id ?: "",
                        TiKuOnLineHelper.getNoteTypeByTabType(viewModel.tabType),
                        viewModel.tabKeyId, "", "", "", true, { _, _, _ -> }
                    ) { }
                }
            }
        } else {
            requireView().findViewById<SelectTextView>(R.id.tv_top_explain).setTextIsSelectable(false)
        }

        requireView().findViewById<SelectTextView>(R.id.tv_top_explain).apply {
            val globalListener = viewTreeObserver
            // While the tree observer is alive, the work waits for the next layout. Otherwise it
            // is posted to the view and run through uiThread with a ShowTopExplainPostTask.
            if (globalListener.isAlive) {
                globalListener.addOnGlobalLayoutListener(ShowTopExplainLayoutListener(this, this@TiKuDetailZhuGuanMaterialFragment, bean))
            } else {
                this.post {
                    uiThread(ShowTopExplainPostTask(this@TiKuDetailZhuGuanMaterialFragment, bean))
                }
            }
        }
    }

    override fun hideTopExplain() {
        requireView().findViewById<SelectTextView>(R.id.tv_top_explain).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_top_details).visibility = View.GONE
    }

    /**
     * Returns true after scrolling the page to the explanation's top plus the note offset inside
     * it; returns false without scrolling when the explanation is not visible.
     */
    override fun canScrollToNote(): Boolean {
        return if (requireView().findViewById<ExplainLayout>(R.id.explain_layout).visibility == View.VISIBLE) {
            // 滚动到解析区域中的笔记位置
            mView.findViewById<NestedScrollView>(R.id.scroll_view)
                    .scrollTo(0, requireView().findViewById<ExplainLayout>(R.id.explain_layout).top + requireView().findViewById<ExplainLayout>(R.id.explain_layout).getNoteScrollY())
            true
        } else false
    }

    override fun showOption(userAnswer: String?, answer: String?, options: List<OptionBean>) {
        // Only the option list is used; userAnswer and answer are ignored in this fragment.
        mOptionAdapter?.setList(options)
    }

    override fun checkNext() {
        viewModel?.let {
            // Moves on in exam mode, or in quick-answer mode when the stored answer equals the
            // user's answer; for example, "A" against "A" advances, while "A" against "B" stays.
            if (it.isExam || (_isQuickAnswerModel() && bean?.answer == bean?.user_answer)) {
                _onNext()
            }
        }
    }

    override fun hideComment() {
        requireView().findViewById<TextView>(R.id.tv_question_comment_num).visibility = View.GONE
    }

    /**
     * Intentionally left empty; addExamAnswer has no counterpart here.
     */
    override fun removeExamAnswer(questionId: String) {
    }

    override fun getPlayerScreenModeFull(): Boolean {
        // Returns false when the explanation layout is missing or does not report a full-screen
        // value.
        return requireView().findViewById<ExplainLayout>(R.id.explain_layout)?.getPlayerScreenModeFull()?:false
    }

    override fun onChangeConfiguration(isPortrait: Boolean, isReverse: Boolean) {
        if (requireView().findViewById<ExplainLayout>(R.id.explain_layout) != null) {
            val mPlayerTop = requireView().findViewById<XUIRelativeLayout>(R.id.rl_player_top)
            // The 345:190 height is recomputed only outside full screen, so a full-screen player
            // keeps its size; the explanation layout is informed in both cases.
            if (!getPlayerScreenModeFull()) {
                (mPlayerTop.layoutParams as LinearLayout.LayoutParams).height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)) * 190 / 345
                mPlayerTop.layoutParams = mPlayerTop.layoutParams
            }
            requireView().findViewById<ExplainLayout>(R.id.explain_layout).onChangeConfiguration(isPortrait, isReverse)
        }
    }

    override fun onNightModeChanged(isNight: Boolean) {
        // The button colour is always taken from the current skin, so the isNight value is not
        // read.
        requireView().findViewById<RoundButton>(R.id.top_answer_analysis).setBtnSolidColor(SkinManager.get().getColor(R.color.color_E6F0FF))
    }

    /**
     * A null image leaves the view untouched. Small images are sized to the app width minus 40 dp
     * by 100 dp; big images go through the load extension. Tapping opens a preview of the same
     * URL.
     */
    override fun showTitleImage(titleImg: String?, isBig: Boolean) {
        if (titleImg != null) {
            if (!isBig) {
                Glide.with(mActivity).load(titleImg).apply(
                    RequestOptions().override(ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(40f), SizeUtils.dp2px(100f))
                ).into(requireView().findViewById<ImageView>(R.id.tv_question_title_img))
            } else {
                requireView().findViewById<ImageView>(R.id.tv_question_title_img).load(titleImg)
            }
            requireView().findViewById<ImageView>(R.id.tv_question_title_img).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.tv_question_title_img).applyNightMode()
            requireView().findViewById<ImageView>(R.id.tv_question_title_img).clickWithTrigger {
                ConvertImgUtils.showPreviewImg(mActivity, it, titleImg)
            }
        }
    }

    override fun hideTitleImage() {
        requireView().findViewById<ImageView>(R.id.tv_question_title_img).visibility = View.GONE
    }

    /**
     * Stores the answer per question id in examAnswerList, which onFragmentResume checks. A
     * correct answer also adds the id to clearQuestionList, and test mode records the id in
     * examCacheAnswerList.
     */
    override fun addExamAnswer(cache: OnlineUserAnswerCacheBean) {
        val viewModel = viewModel
        if (viewModel != null) {
            viewModel.examAnswerList[cache.question_id] = cache
            if (cache.right_answer == cache.answer) {
                viewModel.clearQuestionList.add(cache.question_id)
            }
            if (_isTestAnswerModel()) {
                viewModel.examCacheAnswerList.add(cache.question_id)
            }
        }
    }

    override fun setFontSize(change: Float) {
        // 空实现
    }

    override fun setIsSee(isSee: Boolean) {

    }

    override fun showContent(content: SpannableStringBuilder) {
        // 空实现
    }

    /**
     * Reverses showExplain: the explanation is hidden and the submit text and row are shown again.
     */
    override fun hideExplain() {
        requireView().findViewById<ExplainLayout>(R.id.explain_layout).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_other_submit).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_other_submit).visibility = View.VISIBLE
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Uses the nullable view because this can be called before the view exists; the
        // explanation layout then gets no update.
        view?.findViewById<ExplainLayout>(R.id.explain_layout)?.setUserVisibleHint(isVisibleToUser)
    }

    override fun reload() {
        val bean = bean
        if (bean != null) {
            mPresenter.refreshData(position, bean, _getIsSee(), _getIsExam(), _getIsReview(), _isQuickAnswerModel(), _isTestAnswerModel())
        }
    }

    /**
     * On pause the top area returns to its cover state, and every VideoPlayer child of
     * rl_player_top is removed.
     */
    override fun onFragmentPause() {
        super.onFragmentPause()
        // 顶部播放器可见时，恢复封面并移除播放器
        val mPlayerTop = requireView().findViewById<XUIRelativeLayout>(R.id.rl_player_top)
        if (mPlayerTop.visibility == View.VISIBLE) {
            requireView().findViewById<RoundedImageView>(R.id.iv_video_top).visible()
            requireView().findViewById<RoundedImageView>(R.id.iv_video_top_cover).visible()
            requireView().findViewById<TextView>(R.id.tv_play_top).visible()
            val childCount = mPlayerTop.childCount
            for (i in 0 until childCount) {
                val mV = mPlayerTop.getChildAt(i)
                // 当控件为播放视频播放器时，移除该播放器，恢复原状
                if (mV is VideoPlayer) {
                    requireView().findViewById<XUIRelativeLayout>(R.id.rl_player_top).removeView(mV)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results with the TAKE_PHOTOS request code are handled. An empty
        // selection shows a failure toast. Only the first path is passed on, and only while a note
        // photo was requested.
        if (requestCode == Constants.RequestCode.TAKE_PHOTOS && resultCode == Activity.RESULT_OK) {
            val result = Matisse.obtainPathResult(data)
            if (result.size > 0) {
                if (isNoteSelectPhoto) {
                    // 把选中的图片回传给笔记
                    noteImgResult?.invoke(result[0])
                    noteImgResult = null
                }
            } else {
                ToastUtils.showShort("图片选择失败")
            }
        }
    }

    /**
     * Handles EventBus enum events; a note refresh applies only when the event's value matches
     * this question's id and TiKuOnLineHelper.isNoteOutSize allows it for the detail app type.
     */
    @Subscribe
    fun receiveEnumEvent(event: EventEnum) {
        when (event) {
            EventEnum.REFRESH_QUESTION_NOTE -> {
                // 刷新笔记
                if (event.value as String == bean?.question_id) {
                    if (TiKuOnLineHelper.isNoteOutSize("".detailAppType())) {
                        requireView().findViewById<ExplainLayout>(R.id.explain_layout)?.refreshNoteList()
                    }
                }
            }
            else -> {}
        }
    }

    companion object {
        /**
         * Stores pos under "position", the key that currentPosition reads back.
         */
        fun getInstance(pos: Int): TiKuDetailZhuGuanMaterialFragment {
            val fragment = TiKuDetailZhuGuanMaterialFragment()
            val bundle = Bundle()
            bundle.putInt("position", pos)
            fragment.arguments = bundle
            return fragment
        }
    }
}

/*
 * Shows one choice question inside the material detail pager and turns option taps into answers.
 * initView builds the option adapter and asks TiKuDetailChoicePresenter to refresh, passing the
 * page position and the see, exam, review, quick and test mode flags. The contract's view methods
 * then draw the header, title, image, options, explanation and submit button. Option taps change
 * each OptionBean's isSelect flag and, depending on the mode, submit at once or cache the answer;
 * answer records live in the shared viewModel maps and lists. The top video player and
 * explain_layout hand the player view between them, and a note photo picked in the explanation
 * comes back through a stored callback in onActivityResult.
 */
package com.cyrolia.module_tiku_online.fragment.detail.child

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyrolia.lib_model.Constants
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.aliyunplayer.widget.VideoPlayer
import com.cyrolia.lib_model.Event.EventEnum
import com.cyrolia.lib_model.adapter.TiKuOptionsAdapter
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.cyrolia.lib_model.bean.tiku.OptionBean
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.load
import com.cyrolia.lib_model.extensions.uiThread
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.extensions.waitForLayout
import com.cyrolia.lib_model.extensions.waitMillsUI
import com.cyrolia.lib_model.help.ConvertImgUtils
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.contract.TiKuDetailChoiceContract
import com.cyrolia.module_tiku_online.fragment.detail.BaseTiKuDetailMaterialFragment
import com.cyrolia.module_tiku_online.helper.DetailUtils
import com.cyrolia.module_tiku_online.presenter.TiKuDetailChoicePresenter
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_choice_question.*
import kotlinx.android.synthetic.main.fragment_choice_question.view.*
import org.greenrobot.eventbus.Subscribe

class TiKuDetailChoiceMaterialFragment :
    BaseTiKuDetailMaterialFragment<String, TiKuDetailChoiceContract.View, TiKuDetailChoiceContract.Presenter>(),
    TiKuDetailChoiceContract.View {
    companion object {
        /**
         * Stores the pager index under "position" in the arguments; currentPosition reads it back
         * and falls back to 0 when no arguments were set.
         */
        fun getInstance(pos: Int): TiKuDetailChoiceMaterialFragment {
            val mFragment = TiKuDetailChoiceMaterialFragment()
            val bundle = Bundle()
            bundle.putInt("position", pos)
            mFragment.arguments = bundle
            return mFragment
        }
    }

    //笔记图片回调
    private var noteImgResult: ((String) -> Unit)? = null
    /**
     * Set to true only by the albumSelected callback in showExplain, so onActivityResult forwards
     * a picked photo only after the note picker was opened from here.
     */
    private var isNoteSelectPhoto = false
    /**
     * Assigned only in initView, and only when bean is non-null; showOption and setFontSize use
     * it, so they depend on initView having built it first.
     */
    lateinit var optionAdapter: TiKuOptionsAdapter

    val mPresenter = TiKuDetailChoicePresenter()
    override fun getPresenter(): IPresenter<TiKuDetailChoiceContract.View> {
        return mPresenter
    }

    override fun initQuestionLayoutId(): Int = R.layout.fragment_choice_question

    override val currentPosition: Int get() {
        return arguments?.getInt("position", 0) ?: 0
    }

    override fun initView() {
        super.initView()
        // With a null bean the fragment builds no adapter or listeners and never asks the
        // presenter for data.
        bean?.let { bean ->
            optionAdapter = TiKuOptionsAdapter()
            recyclerView.linear().adapter(optionAdapter)
            setListener()
            mPresenter.refreshData(position, bean, _getIsSee(), _getIsExam(), _getIsReview(), _isQuickAnswerModel(), _isTestAnswerModel())
        }
    }

    private fun setListener() {
        // The last argument tells the comment list whether commenting is on, which holds only when
        // is_comment is exactly "1"; missing viewModel fields are sent as empty strings.
        tv_question_comment_num.setOnClickListener {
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
                null,
                bean?.is_comment == "1"
            )
        }

        tv_submit.setOnClickListener {
            bean?.let { bean ->
                mPresenter.submitAnswer(
                    bean, _getIsExam(), _isTestAnswerModel(),
                    _getIsReview(),
                    viewModel?.tabKeyId ?: "", viewModel?.sheetTypeId ?: "",
                    viewModel?.appType ?: "",
                    viewModel?.tabType ?: ""
                )
            }
        }

        // Hides the cover image and play button, then lets explain_layout build the player inside
        // rl_player_top for the current bean.
        tv_play_top.clickWithTrigger {
            iv_video_top.gone()
            iv_video_top_cover.gone()
            tv_play_top.gone()

            explain_layout.playTopLayout(rl_player_top, bean)
        }
        // Runs when the explanation's own video starts playing. If the top area is showing, it
        // puts the cover back and detaches the passed player view from rl_player_top, because a
        // view can only have one parent.
        explain_layout.setExplainVideoPlayListener {
            if (rl_player_top.visibility == View.VISIBLE) {
                iv_video_top.visible()
                iv_video_top_cover.visible()
                tv_play_top.visible()

                if (rl_player_top.indexOfChild(it) != -1) {
                    rl_player_top.removeView(it)
                }
            }
        }

    }

    override fun showQuestionType(typeStr: String) {
        //显示头布局题型
        explain_top.init(
            typeStr,
            viewModel?.getCurrentIndex(position) ?: "",
            viewModel?.getMaxIndex() ?: ""
        )
    }

    override fun showContent(content: String) {
        //显示题目
        tv_question_title.viewTreeObserver.waitForLayout {
            tv_question_title.text = content
        }
    }

    // 视频播放器
    override fun showTopVideoLayout(mediaImg: String) {
        rl_player_top.visible()

        Glide.with(iv_video_top)
            .load(mediaImg)
            .apply(GlideHelp.caseVideoDefault())
            .into(iv_video_top)

        // 高度按 345:190 的宽高比计算，宽度减去 30dp 边距
        rl_player_top.layoutParams = (rl_player_top.layoutParams as LinearLayout.LayoutParams).apply {
            // Keeps a 345:190 box inside 15dp side margins. For example, a 1080px screen at 3x
            // density gives (1080 - 90) * 190 / 345 = 545px after integer division.
            height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)) * 190 / 345
        }
    }

    override fun hideTopVideoLayout() {
        rl_player_top.gone()
    }

    override fun showTitleImage(titleImg: String?, isBig: Boolean) {
        // Small images are decoded at the screen width minus 40dp by 100dp. Big mode uses the load
        // extension instead. Either way, a tap opens a preview of the same URL.
        if (!isBig) {
            //题目图片
            Glide.with(mActivity).load(titleImg).apply(
                RequestOptions().override(
                    ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(40f),
                    SizeUtils.dp2px(100f)
                )
            ).into(tv_question_title_img)
        } else {
            tv_question_title_img.load(titleImg)
        }
        tv_question_title_img.visibility = View.VISIBLE
        tv_question_title_img.applyNightMode()
        tv_question_title_img.clickWithTrigger {
            ConvertImgUtils.showPreviewImg(mActivity, it, titleImg)
        }
    }

    override fun hideTitleImage() {
        tv_question_title_img.visibility = View.GONE
        // Replaces the preview click handler with a no-op, so a hidden image left from an earlier
        // question cannot open a preview.
        tv_question_title_img.setOnClickListener { }
    }

    override fun showCommentNum(commentCount: String) {
        //评论数量
        tv_question_comment_num.visibility = View.VISIBLE
        // An empty count is shown as "0 条评论" rather than " 条评论".
        if (commentCount.isNotEmpty()) {
            tv_question_comment_num.text = "$commentCount 条评论"
        } else {
            tv_question_comment_num.text = "0 条评论"
        }
    }


    override fun showOption(userAnswer: String?, answer: String?, options: List<OptionBean>) {
        //显示选项
        viewModel?.let { viewModel ->
            val questionFontSize = viewModel.change.value ?: 1f
            val isBig = _getIsSee()
            optionAdapter.setData(
                userAnswer,
                answer, questionFontSize, isBig, viewModel.isReview, viewModel.isExam, options, bean?.latex_data ?: arrayListOf()
            )
            changeCommitBtnStatus()
            optionAdapter.setOnItemClickListener { adapter, view, position ->
                if (position < options.size) {
                    // Taps change the selection only if no answer is saved yet, or in exam or
                    // quick mode, and never in review or see mode.
                    if ((userAnswer.isNullOrEmpty() || viewModel.isExam || _isQuickAnswerModel())
                        && !viewModel.isReview
                        && !_getIsSee()
                    ) {
                        bean!!.let { bean ->
                            //多选
                            if (bean.type == "2") {
                                // isSelect has three states: null or "2" mean not chosen and "1"
                                // means chosen. For type "2" (multiple choice) a tap toggles only
                                // the tapped option.
                                if (options[position].isSelect == null || options[position].isSelect == "2") {
                                    //选择
                                    options[position].isSelect = "1"
                                } else {
                                    //取消
                                    options[position].isSelect = "2"
                                }
                            } else {
                                // For any other type the choice is exclusive: every option is
                                // cleared first, then the tapped one is set to "1".
                                for (myOption in options) {
                                    myOption.isSelect = "2"
                                }
                                options[position].isSelect = "1"
                            }
                            adapter.notifyDataSetChanged()
                            // In exam, quick or test mode, types "1" and "3" submit on the tap
                            // itself. The exception is quick mode outside an exam where
                            // user_answer is already filled, which does nothing more. Type "2"
                            // answers are only cached in exam or test mode, and the button style
                            // is refreshed so the user can finish with tv_submit.
                            if (_getIsExam() || _isQuickAnswerModel() || _isTestAnswerModel()) {
                                if (bean.type == "1" || bean.type == "3") {
                                    if (_isQuickAnswerModel() && !_getIsExam() && bean.user_answer.checkNotEmpty()) {

                                    } else {
                                        mPresenter.submitAnswer(
                                            bean, _getIsExam(), _isTestAnswerModel(),
                                            _getIsReview(),
                                            viewModel?.tabKeyId ?: "", viewModel?.sheetTypeId ?: "",
                                            viewModel?.appType ?: "",
                                            viewModel?.tabType ?: ""
                                        )
                                    }
                                } else {
                                    if (_getIsExam() || _isTestAnswerModel()) {
                                        mPresenter.addExamCache(
                                            bean, _getIsExam(), _isTestAnswerModel(),
                                            viewModel?.tabKeyId ?: "", viewModel?.sheetTypeId ?: "",
                                            viewModel?.appType ?: "",
                                            viewModel?.tabType ?: ""
                                        )
                                    }
                                    changeCommitBtnStatus()
                                }
                            } else {
                                // In ordinary practice a tap only restyles the submit button; the
                                // answer goes out when tv_submit is pressed.
                                changeCommitBtnStatus()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun showTopExplain(bean: OnlineQuestionBean) {
    }

    override fun hideTopExplain() {
    }

    /**
     * Shows the explanation in place of the submit button. The first call initialises
     * explain_layout and later calls only reload it, so the callbacks given here are bound once.
     */
    override fun showExplain(bean: OnlineQuestionBean) {
        explain_layout.visibility = View.VISIBLE
        tv_submit.visibility = View.GONE
        if (!explain_layout.isInit) {
            explain_layout.init(
                position,
                bean,
                this,
                viewModel?.sheetTypeId ?: "",
                viewModel?.tabKeyId ?: "",
                viewModel?.tabType ?: "",
                appId = viewModel?.appID,
                appType = viewModel?.appType,
                albumSelected = { result ->
                    isNoteSelectPhoto = true
                    noteImgResult = result
                    ImageShowUtils.selectPhotos(mActivity, this, 1, false)
                })
        } else {
            explain_layout.reload()
        }
    }

    override fun hideExplain() {
        explain_layout.visibility = View.GONE
        tv_submit.visibility = View.VISIBLE
    }

    override fun hideSubmitBtn() {
        tv_submit.visibility = View.GONE
    }

    override fun canScrollToNote(): Boolean {
        // Returns true only after scrolling to the note area, which sits at the explanation's top
        // plus its internal note offset. While the explanation is hidden it does not scroll and
        // returns false.
        return if (explain_layout.visibility == View.VISIBLE) {
            mView.scroll_view.scrollTo(0, explain_layout.top + explain_layout.getNoteScrollY())
            true
        } else {
            false
        }
    }


    override fun checkNext() {
        if (viewModel != null) {
            val viewModel = viewModel!!
            // Moves on automatically in exam and test modes. Quick mode moves on only when answer
            // equals user_answer, so a wrong quick answer stays on screen.
            if (viewModel.isExam || _isTestAnswerModel() || (_isQuickAnswerModel() && bean?.answer == bean?.user_answer)) {
                // Waits 50ms and then moves to the next question on the UI thread; addDispose
                // registers the wait with the fragment.
                addDispose(waitMillsUI(50) {
                    uiThread {
                        viewModel.nextQuestion()
                    }
                })
            }
        }
    }

    /**
     * Answers are keyed by question_id, so answering again replaces the earlier entry. Test mode
     * also records the id in examCacheAnswerList, and an answer equal to right_answer is recorded
     * in clearQuestionList.
     */
    override fun addExamAnswer(cache: OnlineUserAnswerCacheBean) {
        viewModel?.examAnswerList?.put(cache.question_id, cache)
        if (_isTestAnswerModel()) {
            viewModel?.examCacheAnswerList?.add(cache.question_id)
        }
        if (cache.right_answer == cache.answer) {
            viewModel?.clearQuestionList?.add(cache.question_id)
        }
    }

    /**
     * Undoes addExamAnswer for the answer map and the correct list, but leaves examCacheAnswerList
     * as it is.
     */
    override fun removeExamAnswer(questionId: String) {
        viewModel?.let { viewModel ->
            if (viewModel.examAnswerList.containsKey(questionId)) {
                viewModel.examAnswerList.remove(questionId)
            }
            if (viewModel.clearQuestionList.contains(questionId)) {
                viewModel.clearQuestionList.remove(questionId)
            }
        }
    }

    override fun hideComment() {
        tv_question_comment_num.visibility = View.GONE
    }

    override fun reload() {
        //刷新
        bean?.let { bean ->
            mPresenter.refreshData(position, bean, _getIsSee(), _getIsExam(), _getIsReview(), _isQuickAnswerModel(), _isTestAnswerModel())
        }
    }

    override fun onNightModeChanged(isNight: Boolean) {
        explain_layout?.onNightModeChanged(isNight)
    }

    override fun onFontSizeChanged(rate: Float) {
        setFontSize(rate)
    }

    override fun onIsSeeChanged(isSee: Boolean) {
        LogUtils.d(
            "devuser",
            "TiKuDetailChoiceMaterialFragment.onIsSeeChanged", "收到消息", "isSee", isSee, this
        )
        setIsSee(isSee)
    }

    // 根据是否已选答案切换提交按钮样式
    private fun changeCommitBtnStatus() {
        bean?.let { bean ->
            bean.option?.let { option ->
                if (DetailUtils.getAnswer(option).checkNotEmpty()) {
                    tv_submit.background = SkinManager.get().getDrawable(R.drawable.questions_submit_answer_select_bg)
                    tv_submit.setTextColor(SkinManager.get().getColor(R.color.blue_3982f7))
                } else {
                    tv_submit.background = SkinManager.get().getDrawable(R.drawable.questions_submit_answer_bg)
                    tv_submit.setTextColor(SkinManager.get().getColor(R.color.color_999999))
                }
            }
        }
    }

    override fun setFontSize(change: Float) {
        // Base sizes of 16, 12 and 15 are multiplied by the rate. A rate of 1.25 gives a title of
        // 20, a comment count of 15 and a submit label of 18.75.
        tv_question_title.textSize = 16 * change
        tv_question_comment_num.textSize = 12 * change
        tv_submit.textSize = 15 * change
        explain_top.setFontSize(change)
        explain_layout.setFontSize(change)
        optionAdapter.applyFontSizeChange(change)
    }

    /**
     * The argument is not read; reload passes the current _getIsSee() value on to the presenter.
     */
    override fun setIsSee(isSee: Boolean) {
        reload()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        explain_layout?.setUserVisibleHint(isVisibleToUser)
    }

    override fun onChangeConfiguration(isPortrait: Boolean, isReverse: Boolean) {
        if (explain_layout != null) {
            // Recomputes the 345:190 height for the new screen width only while the player is not
            // full screen, so a full-screen player keeps its size.
            rl_player_top.let { playerContainer ->
                if (!getPlayerScreenModeFull()) {
                    playerContainer.layoutParams = (playerContainer.layoutParams as LinearLayout.LayoutParams).apply {
                        height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)) * 190 / 345
                    }
                }
            }
            explain_layout.onChangeConfiguration(isPortrait, isReverse)
        }
    }

    override fun getPlayerScreenModeFull(): Boolean {
        return explain_layout?.getPlayerScreenModeFull() ?: false
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        // When the fragment pauses, the cover and play button come back and any VideoPlayer is
        // detached from the top container, so playback has to be started again with tv_play_top.
        if (rl_player_top.visibility == View.VISIBLE) {
            iv_video_top.visible()
            iv_video_top_cover.visible()
            tv_play_top.visible()

            val count = rl_player_top.childCount
            for (i in 0 until count) {
                val child = rl_player_top.getChildAt(i)
                if (child is VideoPlayer) {
                    rl_player_top.removeView(child)
                }
            }
        }
    }

    //声明EventBus的订阅方法，方法名可以随便取，但是需要添加一个注解 @Subscribe
    @Subscribe
    fun receiveEnumEvent(event: EventEnum) {
        when (event) {
            EventEnum.REFRESH_QUESTION_NOTE -> {//刷新笔记
                // Refreshes the notes only for an event carrying this question's id, and only when
                // TiKuOnLineHelper.isNoteOutSize is true for the app type.
                if (event.value as String == bean?.question_id
                    && TiKuOnLineHelper.isNoteOutSize("".detailAppType())
                ) {
                    //刷新笔记
                    explain_layout?.refreshNoteList()
                }
            }
            else -> {
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only a successful TAKE_PHOTOS result. The first selected path goes to the note
        // callback, which is then cleared so one pick is delivered only once. An empty selection
        // shows a failure toast instead.
        if (requestCode == Constants.RequestCode.TAKE_PHOTOS) {
            if (resultCode == Activity.RESULT_OK) {
                val mSelectedPaths: MutableList<String> = Matisse.obtainPathResult(data)
                if (mSelectedPaths.size > 0) {
                    if (isNoteSelectPhoto) {
                        noteImgResult?.invoke(mSelectedPaths[0])
                        noteImgResult = null
                    }
                } else {
                    ToastUtils.showShort("图片选择失败")
                }
            }
        }
    }

    /**
     * Empty: this fragment draws the question text only through the String overload of
     * showContent.
     */
    override fun showContent(content: SpannableStringBuilder) {
    }
}

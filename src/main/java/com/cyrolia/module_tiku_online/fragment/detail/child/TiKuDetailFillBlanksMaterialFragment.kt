/*
 * Shows one fill-in-the-blank question in a material question pager and acts as the View side of
 * the fill-blanks contract. initView builds the option adapter and listeners, then asks the
 * presenter to refreshData with the current mode flags; the contract callbacks below then fill in
 * the title, options, images, video and explanation. Tapping submit reveals the option grid, and
 * picking an option marks it and hands the question to the presenter for submission. Answers are
 * recorded in the shared viewModel's examAnswerList, clearQuestionList and examCacheAnswerList,
 * and onFragmentResume reads examAnswerList. Display-mode and night-mode changes both rerun
 * refreshData through reload.
 */
package com.cyrolia.module_tiku_online.fragment.detail.child

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyrolia.aliyunplayer.widget.VideoPlayer
import com.cyrolia.lib_model.Constants
import com.cyrolia.lib_model.Event.EventEnum
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.cyrolia.lib_model.bean.tiku.OptionBean
import com.cyrolia.lib_model.extensions.load
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.ConvertImgUtils
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.grid
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.FillInOptionsAdapter
import com.cyrolia.module_tiku_online.contract.TiKuDetailFillBlanksContract
import com.cyrolia.module_tiku_online.fragment.detail.BaseTiKuDetailMaterialFragment
import com.cyrolia.module_tiku_online.presenter.TiKuDetailFillBlanksPresenter
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_fill_blanks_question.*
import org.greenrobot.eventbus.Subscribe

class TiKuDetailFillBlanksMaterialFragment :
    BaseTiKuDetailMaterialFragment<String, TiKuDetailFillBlanksContract.View, TiKuDetailFillBlanksContract.Presenter>(),
    TiKuDetailFillBlanksContract.View {

    override fun getPresenter(): IPresenter<TiKuDetailFillBlanksContract.View> {
        // Unchecked cast of the concrete presenter to the generic interface the base class
        // expects.
        return mPresenter as IPresenter<TiKuDetailFillBlanksContract.View>
    }

    var mOptionAdapter: FillInOptionsAdapter? = null
    val mPresenter = TiKuDetailFillBlanksPresenter()

    override fun initQuestionLayoutId(): Int {
        return R.layout.fragment_fill_blanks_question
    }

    /**
     * Reads the index stored by getInstance; a fragment created without arguments falls back to 0.
     */
    override val currentPosition: Int get() {
        return arguments?.getInt("position", 0) ?: 0
    }

    override fun initView() {
        super.initView()
        // Nothing is built when bean is null, so the adapter, listeners and first refresh all
        // depend on the base class supplying bean before initView.
        bean?.let { bean ->
            mOptionAdapter =
                FillInOptionsAdapter(bean.answer, _getChange()).apply {
                    // Options are laid out in a two-column grid bound to this adapter.
                    other_option.grid(2).adapter(this)
                }
            // Listeners are attached after the adapter exists, because addListener registers the
            // item click on mOptionAdapter and would skip it if the adapter were still null.
            addListener()
            mPresenter.refreshData(
                position,
                bean,
                _getIsSee(),
                _getIsExam(),
                _getIsReview(),
                _isQuickAnswerModel(),
                _isTestAnswerModel()
            )
        }
    }

    fun addListener() {
        // The submit button asks the presenter to show the answer title with the flag set to true,
        // then swaps itself for the option grid.
        tv_other_submit.clickWithTrigger {
            bean?.let {
                mPresenter.showAnswerTitle(it, true, _getIsSee())
            }
            tv_other_submit.visibility = View.GONE
            other_option.visibility = View.VISIBLE
        }
        // 填空不允许点取消
        mOptionAdapter?.setOnItemClickListener { adapter, view, i ->
            other_option.visibility = View.GONE
            (adapter.data as? MutableList<OptionBean>)?.let { data ->
                data.forEach { optionBean ->
                    optionBean.isSelect = "2"
                }
                // The tapped option becomes "1" and every other option in the list becomes "2", so
                // only one option ends up selected before the question is submitted with the view
                // model's ids, each defaulting to an empty string.
                data[i].isSelect = "1"
                bean?.let {
                    mPresenter.submitAnswer(
                        it,
                        _getIsExam(),
                        _isTestAnswerModel(),
                        _getIsReview(),
                        viewModel?.tabKeyId ?: "",
                        viewModel?.sheetTypeId ?: "",
                        viewModel?.appType ?: "",
                        viewModel?.tabType ?: ""
                    )
                }
            }
        }
        // 跳转评论列表
        tv_question_comment_num.clickWithTrigger {
            // Opens the comment list for this question, passing "question" as the kind and whether
            // bean's is_comment equals "1".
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
                bean?.is_comment == "1",
                false
            )
        }
        // Hides the cover image and play button, then lets the explanation layout attach its
        // player to rl_player_top.
        tv_play_top.clickWithTrigger {
            iv_video_top.gone()
            iv_video_top_cover.gone()
            tv_play_top.gone()
            explain_layout.playTopLayout(rl_player_top, bean)
        }
        // When explanation video playback reports back, the top cover and play button return and
        // the reported view is taken out of rl_player_top.
        explain_layout.setExplainVideoPlayListener {
            this.apply {
                iv_video_top.visible()
                iv_video_top_cover.visible()
                tv_play_top.visible()
                // Removal only happens when the reported view is actually a child of
                // rl_player_top.
                if (rl_player_top.indexOfChild(it) != -1) {
                    rl_player_top.removeView(it)
                }
            }
        }
    }

    /**
     * 检查填空答案
     */
    override fun onFragmentResume() {
        // Runs only for an exam that is not being reviewed, or in test-answer mode. For example,
        // with exam true and review true but test mode false, nothing is submitted.
        if ((_getIsExam() && !_getIsReview()) || _isTestAnswerModel()) {
            viewModel?.let {
                bean?.let { bean ->
                    it.examAnswerList[bean.question_id].let { cache ->
                        if (TextUtils.isEmpty(cache?.answer)) {
                            mPresenter.submitAnswerOnResume(
                                bean,
                                _isTestAnswerModel(),
                                viewModel?.tabKeyId ?: "",
                                viewModel?.sheetTypeId ?: "",
                                viewModel?.appType ?: "",
                                viewModel?.tabType ?: ""
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示模式改变
     */
    override fun onIsSeeChanged(isSee: Boolean) {
        // A display-mode change redraws the whole question through reload rather than patching
        // individual views.
        reload()
    }

    /**
     * 字体改变
     */
    override fun onFontSizeChanged(fontChange: Float) {
        // Sizes scale from fixed bases, for example a factor of 1.25 gives a 20 title and an 18.75
        // submit button.
        tv_question_title.textSize = 16 * fontChange
        tv_other_submit.textSize = 15 * fontChange
        mOptionAdapter?.applyFontSizeChange(fontChange)
        explain_layout.setFontSize(fontChange)
        explain_top_blank.setFontSize(fontChange)
    }

    /**
     * 夜间模式改变
     */
    override fun onNightModeChanged(isNight: Boolean) {
        reload()
    }

    // 字体与显示模式由 onFontSizeChanged / onIsSeeChanged 处理，空实现
    override fun setFontSize(change: Float) {
    }

    override fun setIsSee(isSee: Boolean) {
    }

    override fun showQuestionType(typeStr: String) {
        // The type header also shows this page's index and the maximum index from the view model,
        // each defaulting to an empty string.
        explain_top_blank.init(typeStr, viewModel?.getCurrentIndex(position) ?: "", viewModel?.getMaxIndex() ?: "")
    }

    override fun showContent(content: String) {

    }

    override fun showTopExplain(bean: OnlineQuestionBean) {

    }

    override fun showContent(content: SpannableStringBuilder) {
        // The observer is captured once so the same instance is checked and unregistered inside
        // the callback.
        val viewTreeObserver = tv_question_title.viewTreeObserver
        //注册监听
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 布局完成后只执行一次
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
                // The spannable is assigned only after the next global layout pass, not at call
                // time.
                tv_question_title.text = content
            }
        })
    }

    override fun removeExamAnswer(questionId: String) {

    }

    override fun showCommentNum(commentCount: String) {
        tv_question_comment_num.visibility = View.VISIBLE
        // An empty count is shown as "0 条评论", so the label never lacks a number.
        if (commentCount.isNotEmpty()) {
            tv_question_comment_num.text = "$commentCount 条评论"
        } else {
            tv_question_comment_num.text = "0 条评论"
        }
    }

    /**
     * Differs from showFillInTypeLayout only in passing false to showAnswerTitle and keeping the
     * submit row visible.
     */
    override fun hideFillInTypeLayout() {
        bean?.let {
            mPresenter.showAnswerTitle(it, false, _getIsSee())
            ll_question_title.visibility = View.VISIBLE
            ll_other_submit.visibility = View.VISIBLE
        }
    }


    /**
     * Passes true to showAnswerTitle and hides the submit row while keeping the title row.
     */
    override fun showFillInTypeLayout() {
        bean?.let {
            mPresenter.showAnswerTitle(it, true, _getIsSee())
            ll_question_title.visibility = View.VISIBLE
            ll_other_submit.visibility = View.GONE
        }
    }

    /**
     * Shows the description line and hides the submit row, and does nothing when bean is null.
     */
    override fun showIgnoreTipsLayout() {
        bean?.let {
            tv_question_des.visibility = View.VISIBLE
            ll_other_submit.visibility = View.GONE
        }
    }

    override fun showTopVideoLayout(mediaImg: String) {
        rl_player_top.visible()
        Glide.with(iv_video_top)
            .load(mediaImg)
            .apply(GlideHelp.caseVideoDefault())
            .into(iv_video_top)
        val layoutParams = rl_player_top.layoutParams as LinearLayout.LayoutParams
        // Keeps a 345:190 ratio on the width minus 30dp. For example, on a 1080px-wide screen at
        // density 3 this is (1080 − 90) × 190 / 345 = 545 after integer division; multiplying
        // before dividing avoids losing precision.
        layoutParams.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)) * 190 / 345
        rl_player_top.layoutParams = layoutParams
    }

    override fun hideTopVideoLayout() {
        rl_player_top.gone()
    }

    override fun showOption(userAnswer: String?, answer: String?, options: List<OptionBean>) {
        // Only the options list reaches the adapter; userAnswer and answer are not used here.
        mOptionAdapter?.setList(options)
    }

    override fun showTitleImage(titleImg: String?, isBig: Boolean) {
        titleImg?.let {
            // Small images are resized to the app width minus 40dp by 100dp, while big ones go
            // through the load extension unchanged.
            if (!isBig) {
                Glide.with(mActivity)
                    .load(it)
                    .apply(RequestOptions().override(ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(40f), SizeUtils.dp2px(100f)))
                    .into(tv_question_title_img)
            } else {
                tv_question_title_img.load(it)
            }
            tv_question_title_img.visibility = View.VISIBLE
            tv_question_title_img.applyNightMode()
            // Tapping the image opens a preview of the same URL.
            tv_question_title_img.clickWithTrigger {
                ConvertImgUtils.showPreviewImg(mActivity, it, titleImg)
            }
        }
    }

    override fun hideTitleImage() {
        tv_question_title_img.visibility = View.GONE
    }

    override fun canScrollToNote(): Boolean {
        // Returns true only after scrolling, so the caller can tell whether the note area was
        // reachable; the target is the explanation's top plus its own note offset.
        if (explain_layout.visibility == View.VISIBLE) {
            mView.findViewById<NestedScrollView>(R.id.scroll_view)
                .scrollTo(0, explain_layout.top + explain_layout.getNoteScrollY())
            return true
        }
        return false
    }

    override fun checkNext() {
        viewModel?.let {
            // Moves on automatically in exam mode, or in quick-answer mode when bean's answer
            // equals its user_answer.
            if (it.isExam || (_isQuickAnswerModel() && bean?.answer == bean?.user_answer)) {
                _onNext()
            }
        }
    }

    override fun reload() {
        bean?.let {
            mPresenter.refreshData(
                position,
                it,
                _getIsSee(),
                _getIsExam(),
                _getIsReview(),
                _isQuickAnswerModel(),
                _isTestAnswerModel()
            )
        }
    }

    /**
     * Stores the answer keyed by question id, replacing any earlier entry for that id.
     */
    override fun addExamAnswer(cache: OnlineUserAnswerCacheBean) {
        viewModel?.let {
            it.examAnswerList[cache.question_id] = cache
            // Only a cache whose answer equals right_answer adds the question to
            // clearQuestionList.
            if (cache.right_answer == cache.answer) {
                it.clearQuestionList.add(cache.question_id)
            }
            if (_isTestAnswerModel()) {
                it.examCacheAnswerList.add(cache.question_id)//保存考后答题id
            }
        }
    }

    /**
     * 隐藏评论
     */
    override fun hideComment() {
        tv_question_comment_num.visibility = View.GONE
    }

    /**
     * 显示解析
     */
    override fun showExplain(bean: OnlineQuestionBean) {
        explain_layout.visibility = View.VISIBLE
        tv_other_submit.visibility = View.GONE
        other_option.visibility = View.GONE
        //初始化加载一次
        if (!explain_layout.isInit) {
            explain_layout.init(
                position,
                bean,
                this@TiKuDetailFillBlanksMaterialFragment,
                viewModel?.sheetTypeId ?: "",
                viewModel?.tabKeyId ?: "",
                viewModel?.tabType ?: "",
                true,
                false,
                false,
                viewModel?.appID,
                viewModel?.appType
            ) {
                // The note photo callback is kept until onActivityResult, and the picker is opened
                // for a single image.
                isNoteSelectPhoto = true
                noteImgResult = it
                ImageShowUtils.selectPhotos(mActivity, this, 1, false)
            }
        } else {
            explain_layout.reload()
        }
    }

    /**
     * 隐藏解析
     */
    override fun hideExplain() {
        explain_layout.visibility = View.GONE
        // Hiding the explanation brings back the submit button while leaving the option grid
        // hidden.
        tv_other_submit.visibility = View.VISIBLE
        other_option.visibility = View.GONE
    }

    override fun hideTopExplain() {

    }
    /**
     * 获取播放器显示类型
     */
    override fun getPlayerScreenModeFull(): Boolean {
        // Safe calls keep these methods from failing when the explanation view is not available,
        // returning false for the screen mode.
        return explain_layout?.getPlayerScreenModeFull() ?: false
    }
    /**
     * 设置解析用户是否可见
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        explain_layout?.setUserVisibleHint(isVisibleToUser)
    }

    override fun onChangeConfiguration(isPortrait: Boolean, isReverse: Boolean) {
        explain_layout?.let { frameLayout ->
            val explainHeight = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)) * 190 / 345
            // The top player height is reset to the same 345:190 ratio only when the player is not
            // full screen, so a full-screen player keeps its size.
            if (!getPlayerScreenModeFull()) {
                val layoutParams = rl_player_top.layoutParams as LinearLayout.LayoutParams
                layoutParams.height = explainHeight
                rl_player_top.layoutParams = layoutParams
            }
            explain_layout.onChangeConfiguration(isPortrait, isReverse)
        }
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        // On pause, a visible top player area gets its cover and play button back and VideoPlayer
        // children are removed from rl_player_top.
        if (rl_player_top.visibility == View.VISIBLE) {
            iv_video_top.visible()
            iv_video_top_cover.visible()
            tv_play_top.visible()
            for (i in 0 until rl_player_top.childCount) {
                val view = rl_player_top.getChildAt(i)
                if (view is VideoPlayer) {
                    rl_player_top.removeView(view)
                }
            }
        }
    }

    @Subscribe
    fun receiveEnumEvent(event: EventEnum) {
        when (event) {
            EventEnum.REFRESH_QUESTION_NOTE -> {
                // Note lists refresh only for events whose value matches this question's id and
                // when the helper's note-size check passes.
                if (event.value as String == bean?.question_id && TiKuOnLineHelper.isNoteOutSize(
                        "".detailAppType()
                    )
                ) {
                    explain_layout?.let {
                        it.refreshNoteList()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Set by the explanation layout's photo request and cleared after its first use in
     * onActivityResult.
     */
    private var noteImgResult: ((String) -> Unit)? = null
    private var isNoteSelectPhoto: Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constants.RequestCode.TAKE_PHOTOS && resultCode == Activity.RESULT_OK) {
            val result = Matisse.obtainPathResult(data)
            // An empty picker result shows a failure toast; otherwise the first path goes to the
            // waiting note callback, which is then dropped so later results don't reach it.
            if (result.size > 0) {
                if (isNoteSelectPhoto) {
                    noteImgResult?.invoke(result[0])
                    noteImgResult = null
                }
            } else {
                ToastUtils.showShort("图片选择失败")
            }
        }
    }

    companion object {

        /**
         * Stores the page index in arguments, where currentPosition reads it back.
         */
        fun getInstance(pos: Int): TiKuDetailFillBlanksMaterialFragment {
            return TiKuDetailFillBlanksMaterialFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", pos)
                }
            }
        }
    }
}

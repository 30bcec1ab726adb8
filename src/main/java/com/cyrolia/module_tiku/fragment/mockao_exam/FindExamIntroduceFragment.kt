/*
 * Drives the mock exam introduction page: the presenter fills the view through the contract's
 * show, hide and set methods, and this fragment turns taps back into presenter calls. setStartBtn
 * configures the start button from string flags and times, and the button's callbacks lead to the
 * unlock check, the exam start or the rank button. The live button either logs into a live room
 * and then opens the live player, opens a course video list, or runs an unlock flow whose success
 * asks the presenter to clear the lock. Two event strings refresh the page or reload live info,
 * and initView creates unlockHelper before any listener is attached.
 */
package com.cyrolia.module_tiku.fragment.mockao_exam

import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ViewUtils
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.bean.app.UnlockBean
import com.cyrolia.lib_model.bean.tiku.MokaoLiveButtonBean
import com.cyrolia.lib_model.dialog.MokaoEnterTipsDialog
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.UnlockHelper
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.widget.MokaoEnterButton
import com.cyrolia.lib_model.widget.MokaoLiveButton
import com.cyrolia.module_tiku.R
import com.cyrolia.module_tiku.contract.FindExamIntroduceContract
import com.cyrolia.module_tiku.presenter.FindExamIntroducePresenter

class FindExamIntroduceFragment : BasePresenterFragment<String, FindExamIntroduceContract.View, FindExamIntroduceContract.Presenter>(),
        FindExamIntroduceContract.View {

    /**
     * Created in initView and null until then, so onUnlock and onConfigurationChanged use safe
     * calls and do nothing before it exists.
     */
    private var unlockHelper: UnlockHelper? = null
    /**
     * Hands the host activity's intent to the contract so the presenter can read the launch
     * extras.
     */
    override val intent: Intent
        get() = mActivity.intent

    /**
     * Built lazily once, and getPresenter returns this same instance, so state such as mData and
     * unLockHelper is shared with the fragment's direct calls.
     */
    private val mPresenter by lazy {
        FindExamIntroducePresenter()
    }

    override fun getPresenter(): FindExamIntroducePresenter = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_find_exam_introduce

    override fun initView() {
        super.initView()
        unlockHelper = UnlockHelper(mActivity)
        // Moves the title bar down by the status bar height; the cast requires the bar's parent to
        // be a LinearLayout, otherwise a ClassCastException is thrown.
        mView.findViewById<View>(R.id.rl_title_bar).apply {
            val layoutParams = layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = BarUtils.getStatusBarHeight()
        }
        // In night mode the illustration icons are drawn at half opacity; otherwise the layout's
        // alpha is left unchanged.
        if (NightModeUtil.isNightMode()) {
            requireView().findViewById<ImageView>(R.id.iv_item_1).alpha = 0.5f
            requireView().findViewById<ImageView>(R.id.iv_item_2).alpha = 0.5f
            requireView().findViewById<ImageView>(R.id.iv_item_3).alpha = 0.5f
            requireView().findViewById<ImageView>(R.id.iv_item_4).alpha = 0.5f
            requireView().findViewById<ImageView>(R.id.iv_item_5).alpha = 0.5f
            requireView().findViewById<ImageView>(R.id.iv_look_back).alpha = 0.5f
        }
        // Listeners are attached last, so unlockHelper already exists by the time any callback can
        // run.
        addListener()
    }

    private fun addListener() {
        requireView().findViewById<MokaoEnterButton>(R.id.btn_meb_start).setListener(object : MokaoEnterButton.MokaoButtonListener {
            override fun onSignUp() {
                mPresenter.checkUnLock()
            }

            override fun onStartExam() {
                // The current time is read only after setStartBtn has initialised the button; taps
                // before that point are ignored.
                if (requireView().findViewById<MokaoEnterButton>(R.id.btn_meb_start).isInit()) {
                    mPresenter.startExam(requireView().findViewById<MokaoEnterButton>(R.id.btn_meb_start).getCurrentTime())
                }
            }

            // showRankBtn only switches a GONE rank view to VISIBLE, so calling it repeatedly has
            // no further effect.
            override fun onShowRankList() {
                showRankBtn()
            }
        })
        requireView().findViewById<MokaoLiveButton>(R.id.btn_meb_live).listener = object : MokaoLiveButton.MokaoButtonListener {
            override fun onAirLive(mLiveButtonBean: MokaoLiveButtonBean) {
                //直播

                val build = LoginInfo().apply {
                    // The login info takes the room from the clicked bean and the viewer name from
                    // the current user.
                    this.roomId = mLiveButtonBean.rooms_id
                    this.userId = "YOUR_CC_LIVE_USER_ID"
                    viewerName = UserUtils.getUserName()
                }
                showWaitDialog("正在加载直播间...")
                // The listener and login params must be registered before startLogin below.
                // Callbacks may arrive off the main thread, so the dialog is hidden through
                // runOnUiThread. On success the live play screen is opened; on an exception only
                // the wait dialog closes.
                DWLive.getInstance().setDWLiveLoginParams(object : DWLiveLoginListener {
                    override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
                        ViewUtils.runOnUiThread { hideDialog() }
                        ARouter.getInstance().build("/course/LivePlayActivity").navigation()
                    }

                    override fun onException(e: DWLiveException) {
                        ViewUtils.runOnUiThread { hideDialog() }
                    }
                }, build)

                val instance = DWLive.getInstance()
                instance.startLogin()

            }

            override fun onWaitLive() {

            }

            // Look-back and video-explain build the same route with the same extras. A null app_id
            // or app_type is sent as an empty string, and "from" is always "homePage".
            override fun onLookBack(mLiveButtonBean: MokaoLiveButtonBean) {
                ARouter.getInstance().build("/course/CourseVideoListActivity")
                        .withString("cate_name", mLiveButtonBean.title)
                        .withString("id", mLiveButtonBean.id)
                        .withString("is_chapter", mLiveButtonBean.is_chapter)
                        .withString("service_id", mLiveButtonBean.service_id)
                        .withString("app_id", mLiveButtonBean.app_id ?: "")
                        .withString("app_type", mLiveButtonBean.app_type ?: "")
                        .withString("from", "homePage")
                        .navigation()
            }

            override fun onVideoExplain(mLiveButtonBean: MokaoLiveButtonBean) {

                ARouter.getInstance().build("/course/CourseVideoListActivity")
                        .withString("cate_name", mLiveButtonBean.title)
                        .withString("id", mLiveButtonBean.id)
                        .withString("is_chapter", mLiveButtonBean.is_chapter)
                        .withString("service_id", mLiveButtonBean.service_id)
                        .withString("app_id", mLiveButtonBean.app_id ?: "")
                        .withString("app_type", mLiveButtonBean.app_type ?: "")
                        .withString("from", "homePage")
                        .navigation()
            }

            override fun onUnlock(mLiveButtonBean: MokaoLiveButtonBean) {
                // The bean is passed to the helper as an UnlockBean. After a share unlock the
                // presenter clears the lock with type "1", and after a market unlock with type
                // "2", each time passing the bean's app id and app type.
                unlockHelper?.init(mLiveButtonBean as UnlockBean)?.listener(object : UnlockHelper.Callback {
                    override fun onShareSuccess() { //清除解锁信息
                        mPresenter.clearLiveLock("1", mLiveButtonBean.app_id, mLiveButtonBean.app_type)
                    }

                    override fun onMarketSuccess() { //清除解锁信息
                        mPresenter.clearLiveLock("2", mLiveButtonBean.app_id, mLiveButtonBean.app_type)
                    }
                })?.showUnlock()
            }
        }
        // The back arrow finishes the host activity rather than only removing the fragment.
        requireView().findViewById<ImageView>(R.id.find_exam_introduce_back).clickWithTrigger {
            mActivity.finish()
        }
        requireView().findViewById<LinearLayout>(R.id.look_back_layout1).clickWithTrigger {
            mPresenter.lookBack()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_wrong).clickWithTrigger {
            mPresenter.toWrong()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_note).clickWithTrigger {
            mPresenter.toNote()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_collect).clickWithTrigger {
            mPresenter.toColl()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_comment).clickWithTrigger {
            mPresenter.toComment()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_comment_top).clickWithTrigger {
            mPresenter.toSheetComment()
        }
        requireView().findViewById<TextView>(R.id.find_exam_introduce_rank).clickWithTrigger {
            mPresenter.toRank()
        }
    }

    /**
     * Event strings other than these two are ignored.
     */
    override fun receiveEvent(selectTagEvent: String) {
        if (selectTagEvent == "ADD_USER_ANSWER_SUCCESS") {
            mPresenter.refresh()
        }
        if (selectTagEvent == "pay_sucess") {
            // After payment, live info is reloaded only when the presenter already holds data,
            // using that data's class_id. The wait dialog is shown here, and nothing in this class
            // hides it.
            mPresenter.mData?.let {
                showWaitDialog("正在为您处理...")
                mPresenter.getLiveInfo(it.class_id)
            }
        }
    }

    override fun showIntroduceContent(introduceContent: String) {
        requireView().findViewById<TextView>(R.id.find_exam_introduce_content).text = introduceContent
    }

    override fun showExamTitle(title: String) {
        requireView().findViewById<TextView>(R.id.exam_title_tv).text = title
    }

    override fun showTotalScore(totalScore: String) {
        requireView().findViewById<TextView>(R.id.find_exam_introduce_exam_mark).text = totalScore
    }

    override fun showTotalQuestionNum(questionNum: String) {
        requireView().findViewById<TextView>(R.id.find_exam_introduce_question_num).text = questionNum
    }

    override fun showUserScore(showBack: Boolean, userScore: String, isGuFen: Boolean) {
        // When showBack is false the whole look-back card is hidden and the score text is left as
        // it was. Otherwise the text refers to this exam (本次) when isGuFen is true, or to the last
        // exam (上次) when it is false.
        if (!showBack) requireView().findViewById<CardView>(R.id.look_back_layout).visibility = View.GONE else {
            if (isGuFen)
                requireView().findViewById<TextView>(R.id.find_exam_introduce_history_mark).text = "您本次考试的成绩为" + userScore + "分"
            else
                requireView().findViewById<TextView>(R.id.find_exam_introduce_history_mark).text = "您上次考试的成绩为" + userScore + "分"
            requireView().findViewById<CardView>(R.id.look_back_layout).visibility = View.VISIBLE
        }
    }

    override fun showExamTime(examTime: String) {
        requireView().findViewById<TextView>(R.id.find_exam_introduce_exam_time).text = examTime
    }

    override fun showCommentCount(commentCount: String) {
        requireView().findViewById<TextView>(R.id.comment_count).text = commentCount
    }

    override fun showStartTime(startTime: String) {
        requireView().findViewById<TextView>(R.id.find_exam_introduce_start_time).text = startTime
    }

    /**
     * Confirming the tips dialog enters the exam page with the start button's current time, again
     * only once the button has been initialised.
     */
    override fun showCarefulDialog(content: String) {
        val build = MokaoEnterTipsDialog(mActivity, content)
        build.mTipsListener = object : MokaoEnterTipsDialog.TipsListener {
            override fun onclick() {
                if (requireView().findViewById<MokaoEnterButton>(R.id.btn_meb_start).isInit()) {
                    mPresenter.enterExamPage(requireView().findViewById<MokaoEnterButton>(R.id.btn_meb_start).getCurrentTime())
                }
            }
        }
        build.show()

    }

    /**
     * Removes any plain click listener from the live button. The callback listener set in
     * addListener is a separate property and is not cleared here.
     */
    override fun hideLiveBtn() {
        requireView().findViewById<MokaoLiveButton>(R.id.btn_meb_live).visibility = View.GONE
        requireView().findViewById<MokaoLiveButton>(R.id.btn_meb_live).setOnClickListener(null)
    }

    /**
     * A null bean leaves the live button's visibility and contents unchanged.
     */
    override fun showLiveBtn(bean: MokaoLiveButtonBean?) {
        bean?.let {
            requireView().findViewById<MokaoLiveButton>(R.id.btn_meb_live).visibility = View.VISIBLE
            requireView().findViewById<MokaoLiveButton>(R.id.btn_meb_live).init(bean)
        }
    }

    /**
     * A null value keeps whatever exam type text is already shown.
     */
    override fun showExamType(examWords: String?) {
        examWords?.let {
            requireView().findViewById<TextView>(R.id.find_exam_introduce_exam_type).text = it
        }
    }

    override fun hideRankBtn() {
        requireView().findViewById<TextView>(R.id.find_exam_introduce_rank).visibility = View.GONE
    }

    override fun showRankBtn() {
        if (requireView().findViewById<TextView>(R.id.find_exam_introduce_rank).visibility == View.GONE) {
            requireView().findViewById<TextView>(R.id.find_exam_introduce_rank).visibility = View.VISIBLE
        }
    }

    /**
     * Only the string "1" counts as true for each flag, and any other value is false. currentTime,
     * startTime and endTime arrive in seconds and are multiplied by 1000, so "120" becomes 120000
     * ms. examTime and into_exam_time arrive in minutes and are multiplied by 60000, so "90"
     * becomes 5400000 ms. A non-numeric time string makes toLong throw NumberFormatException.
     */
    override fun setStartBtn(
            isGuFen: String,
            isUnlock: String,
            isCommit: String,
            buttonType: String,
            startTime: String,
            endTime: String,
            examTime: String,
            currentTime: String,
            into_exam_time: String
    ) {
        requireView().findViewById<MokaoEnterButton>(R.id.btn_meb_start).init(
                isGuFen = isGuFen == "1",
                isUnlock = isUnlock == "1",
                isCommit = isCommit == "1",
                isShowLeft = buttonType == "1",
                currentTime = currentTime.toLong() * 1000,
                startTime = startTime.toLong() * 1000,
                endTime = endTime.toLong() * 1000,
                examTime = examTime.toLong() * 60 * 1000,
                delayTime = into_exam_time.toLong() * 60 * 1000
        )
    }

    /**
     * After a configuration change, both the presenter's unlock helper and this fragment's own
     * helper reset their positive unlock dialog.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        this.mPresenter.unLockHelper?.resetPositiveUnlockDialog()
        unlockHelper?.resetPositiveUnlockDialog()
    }

}

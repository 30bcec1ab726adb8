/*
 * Shows the intro screen for one past-year exam paper and starts either a practice run or a timed
 * exam from it. initView hands the fragment arguments to the presenter, which reports back through
 * showData (paper stats) and showReview (last score). The exam button asks the presenter for
 * questions; onGetQuestionList passes them to checkUserRecord, which may offer to resume cached
 * answers, and then to gotoDetail, which stores the questions in QuestionConstants and opens the
 * answer screen. The shared yearIntroResult must be set by showData first: practice,
 * checkUserRecord and the timing in gotoDetail all depend on it.
 */
package com.cyrolia.module_tiku_online.fragment.year

import android.annotation.SuppressLint
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import com.tencent.mmkv.MMKV
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.QuestionConstants
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.linetiku.RecordInfoBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.cyrolia.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.cyrolia.lib_model.extensions.applyClickScale
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.set
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.DateHelper
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.contract.TiKuOnlineYearIntroContract
import com.cyrolia.module_tiku_online.presenter.TiKuOnlineYearIntroPresenter
import kotlinx.android.synthetic.main.fragment_tiku_years_subject_mode_online.*
import java.util.concurrent.TimeUnit

/**
 * Description
 *  历年组卷考试介绍
 */
class TiKuOnlineYearIntroFragment : BasePresenterFragment<String, TiKuOnlineYearIntroContract.View, TiKuOnlineYearIntroContract.Presenter>(), TiKuOnlineYearIntroContract.View{

    /**
     * Created lazily and returned by getPresenter, so the base class and this fragment use the
     * same instance.
     */
    val mPresenter: TiKuOnlineYearIntroPresenter by lazy { TiKuOnlineYearIntroPresenter() }

    var year_title : String? = null
    var title : String? = null
    var child_title : String? = null

    override fun getPresenter(): IPresenter<TiKuOnlineYearIntroContract.View>  = mPresenter

    override fun initLayoutId(): Int  = R.layout.fragment_tiku_years_subject_mode_online

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Each value falls back to "" when the key is absent, and stays null when there are no
        // arguments.
        year_title = arguments?.getString("year_title","")
        title = arguments?.getString("title","")
        child_title = arguments?.getString("child_title","")
        tv_year.text= year_title
        // The child title is added after a hyphen only when checkNotEmpty accepts it, so "A" and
        // "B" gives "A-B".
        child_title_tv.text = title + (if (child_title.checkNotEmpty()) "-$child_title" else "")

        // The top padding equals the status bar height, so the title row starts below the status
        // bar.
        layout_title.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        btn_exam.applyClickScale()
        btn_practice.applyClickScale()
        cv_top.setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))

        // This must run before any click, because every id read later through the presenter's
        // getters is passed to it here.
        mPresenter.setConfigData(arguments)

        addListener()
    }

    @SuppressLint("SetTextI18n")
    private fun addListener() {
        //查看历史记录
        val disposable = RxView.clicks(tv_review)
            .throttleFirst(300L, TimeUnit.MILLISECONDS)
            .subscribe {
                // throttleFirst keeps only the first click in each 300 ms window, so a double tap
                // opens the review screen once.
                ARouter.getInstance().build("/online/ExamReviewActivity")
                    .withString("tab_type",mPresenter.getTab_type())
                    .withString("chapter_id", mPresenter.getChapter_id())
                    .withString("title", title)
                    .withString("child_title", child_title)
                    .withString("chapter_parent_id", mPresenter.getChapter_parent_id())
                    .withString("chapter_level", mPresenter.getChapter_level())
                    .withString("tab_key_id", mPresenter.getTab_key_id())
                    .withString("app_id", mPresenter.getApp_id())
                    .withString("app_type", mPresenter.getApp_type())
                    .navigation()
            }
        // The subscription is handed to addDispose so the base class holds it rather than leaving
        // it unowned.
        addDispose(disposable)

        //返回
        rl_back.clickWithTrigger { finishActivity() }
        //考试
        btn_exam.clickWithTrigger {
            // The questions come back through onGetQuestionList, not as a return value.
            mPresenter.getQuestionList()
        }
        //练习
        btn_practice.clickWithTrigger {
            // Until showData has stored the record info, practice taps do nothing.
            if (yearIntroResult != null) {
                // Both wrong_type and exam_type are fixed to "default", and a null chapter level
                // is sent as "".
                ARouter.getInstance().build("/online/TiKuOnlineAnswerCardActivity")
                    .withString("app_id", mPresenter.getApp_id())
                    .withString("app_type", mPresenter.getApp_type())
                    .withString("user_id", mPresenter.getUser_id())
                    .withString("chapter_id", mPresenter.getChapter_id())
                    .withString("chapter_parent_id", mPresenter.getChapter_parent_id())
                    .withString("title", title)
                    .withString("child_title", child_title)
                    .withString("tab_type", mPresenter.getTab_type())
                    .withString("wrong_type", "default")
                    .withString("exam_type", "default")
                    .withString("chapter_level", mPresenter.getChapter_level() ?: "")
                    .withString("tab_key_id", mPresenter.getTab_key_id())
                    .navigation()
            }
        }
    }

    /**
     * 考试答题记录检查
     */
    var yearIntroResult : RecordInfoBean? = null
    /**
     * Before the exam starts, it compares the questions with answers cached in the record info,
     * then either offers to resume or starts from the first question. When yearIntroResult is null
     * it does nothing.
     */
    private fun checkUserRecord(bean: TiKuOnlineAnswerCardBean) {
        if (yearIntroResult != null) {
            // A record_str that fails to parse yields null, which is handled the same as having no
            // cached answers.
            val mUserAnswerList: List<OnlineUserAnswerCacheBean>? = try {
                GsonUtils.fromJson(yearIntroResult!!.record_str, GsonUtils.getListType(OnlineUserAnswerCacheBean::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            //最后一道本地已缓存作答的题目位置
            var index = -1
            // index ends at the last question position that has a cached answer. For example,
            // cached answers at positions 0, 2 and 5 give 5, and none gives -1.
            bean.list?.forEachIndexed { i, questionBean ->
                if (mUserAnswerList != null && mUserAnswerList.any { questionBean.question_id == it.question_id }) {
                    index = i
                }
            }

            // A user_answer_time that cannot be parsed leaves the elapsed time at 0 seconds.
            var answer_time = 0
            try {
                answer_time = yearIntroResult!!.user_answer_time.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (index != -1) {
                // "%" is replaced with the 1-based position, so index 5 shows as 6.
                val message = StringUtils.getString(R.string.year_exam_continue_answer).replace("%", "${index + 1}")
                val positiveBtnText = StringUtils.getString(R.string.clear_redo)
                val negativeBtnText = StringUtils.getString(R.string.continue_answer)
                // When the callback gets true, the cached answers are restored and the exam
                // resumes at index with the elapsed time. Otherwise every answer is cleared and it
                // starts at 0 with no elapsed time.
                DialogHelper.showDialog(mActivity, message, positiveBtnText, negativeBtnText) { goOn ->
                    if (goOn) {
                        bean.list?.forEach {
                            val find = mUserAnswerList?.find { answer -> it.question_id == answer.question_id }
                            // The answer is cleared before the lookup, so a question without a
                            // cached entry keeps no earlier answer, and a null cached answer
                            // becomes "".
                            it.user_answer = ""
                            if (find != null) {
                                it.user_answer = find.answer ?: ""
                            }
                        }
                        gotoDetail(index, answer_time, bean)
                    } else {
                        bean.list?.forEach {
                            it.user_answer = ""
                        }
                        gotoDetail(0, 0, bean)
                    }
                }
            } else {
                // With no cached answers, the exam starts fresh from the first question.
                bean.list?.forEach {
                    it.user_answer = ""
                }
                gotoDetail(0, 0, bean)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showReview(score: String, answer: String) {

        // "%" in the template is replaced with the last score.
        tv_score_last.text = "${StringUtils.getString(R.string.last_score).replace("%", score)}"

        cv_review.visibility = View.VISIBLE
        cv_review.setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))

        // This stored value is removed again in onDestroyView.
        MMKV.defaultMMKV().set("year_review_data", answer)
    }

    fun gotoDetail(
        recordPosition: Int,
        answer_time: Int,
        bean: TiKuOnlineAnswerCardBean
    ) {
        // It tags the questions with the paper tips, publishes them through QuestionConstants and
        // opens the detail screen with the remaining time. A zero total time or an empty list
        // stops it with a toast.
        if (bean.list != null) {
            val newList = ArrayList<OnlineQuestionBean>()
            bean.list?.forEach {
                // apply changes the existing question objects, so newList holds the same instances
                // as bean.list.
                newList.add(it.apply { it.question_type_tips = yearIntroResult?.tips ?: "" })
            }
            // The questions and materials reach the next screen through QuestionConstants rather
            // than as route extras.
            QuestionConstants.setQuestionList(newList)

            bean.materials_list?.let { QuestionConstants.setMaterial(it) }
            LogUtils.d("用户的的答题时间---->${yearIntroResult?.user_answer_time} ,总的答题时间----->${yearIntroResult?.answer_time}")

            var time = 0L
            try {
                // answer_time is in seconds and becomes milliseconds, so "3600" gives 3600000. A
                // null or unparsable value stays 0 and is rejected just below.
                time = yearIntroResult?.answer_time?.toLong()?.times(1000) ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (time == 0L) {
                ToastUtils.showShort("答题时间异常")
                return
            }

            if (bean.list.isNullOrEmpty()) {
                ToastUtils.showShort("暂无题目")
                return
            }
            // The remaining time is total minus elapsed, for example 3600000 - 1200 * 1000 =
            // 2400000 ms. The total is passed as well.
            ARouterUtils.getDetailRoute(
                title,
                child_title,
                mPresenter.getApp_id(),
                mPresenter.getApp_type(),
                recordPosition,
                mPresenter.getChapter_id(),
                mPresenter.getChapter_parent_id(),
                "5",
                mPresenter.getChapter_level(),
                "default",
                "exam",
                null,
                null,
                0.0,
                yearIntroResult?.tips ?: "",
                time - answer_time * 1000L,
                0,
                "",
                true,
                false,
                time,
                tab_key_id = mPresenter.getTab_key_id()
            ).navigation()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showData(info: RecordInfoBean) {
        // It is kept for practice navigation, resume checks and exam timing.
        yearIntroResult = info
        tv_num.text = info.question_quantity + " 题"
        tv_score.text = info.score+" 分"
        try {
            // If the conversion throws, the time text keeps its previous value.
            tv_time.text = DateHelper.secToTime(info.answer_time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tv_person.text = info.answer_sum+"人"
        tv_paper_title.text = "考试说明"
        // "&&" markers in the description become line breaks.
        tv_paper_des.text = info.chapter_desc.replace("&&","\n")
        // The tips are saved under their own key, apart from the tips copied onto each question in
        // gotoDetail.
        MMKV.defaultMMKV().set("year_type_intro_data", info.tips)
    }

    override fun onGetQuestionList(bean: TiKuOnlineAnswerCardBean) {
        checkUserRecord(bean)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This clears the review data written by showReview, so it does not outlive the view.
        MMKV.defaultMMKV().removeValueForKey("year_review_data")
    }

    override fun receiveEvent(selectTagEvent: String) {
        // After a paper is submitted or a record is added, the record info is requested again so
        // the screen shows the new attempt.
        if (selectTagEvent == "YEAR_EXAM_COMMIT_PAPER" || selectTagEvent == "YEAR_EXAM_ADD_RECORD") {
            mPresenter.getRecordInfo()
        }
    }

}

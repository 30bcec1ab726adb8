/*
 * Shows the result review of a finished online exam or practice: a score header, an expandable
 * list of review groups, and buttons that open an answer card, a ranking or a share image.
 * initView reads the launch arguments and asks ExamReviewPresenter for data chosen by tab_type.
 * The presenter answers through the contract methods showData, showScore, hideTypeButton,
 * setRandTabKeyId and showExamShareInfo. The question and material lists from showData are kept as
 * fields and stored in MMKV before navigating, since they are not sent as route extras. tab_type
 * "100" selects the sheet bottom bar and sheet routes, and other values use the online answer
 * card.
 */
package com.cyrolia.module_tiku_online.fragment

import android.content.res.Configuration
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mmkv.MMKV
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.app.UnlockBean
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.linetiku.RandomReviewBean
import com.cyrolia.lib_model.bean.online.ExamShareInfo
import com.cyrolia.lib_model.bean.tiku.MaterialsBean
import com.cyrolia.lib_model.dialog.ExamShareDialog
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.set
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.listener.OnUnlockItemClickListener
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.ShareUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.tree.ExamReviewListAdapter
import com.cyrolia.module_tiku_online.contract.ExamReviewContract
import com.cyrolia.module_tiku_online.presenter.ExamReviewPresenter
import kotlinx.android.synthetic.main.fragment_tiku_ol_exam_review.*
import java.text.DecimalFormat

class ExamReviewFragment : BasePresenterFragment<String, ExamReviewContract.View, ExamReviewContract.Presenter>(), ExamReviewContract.View {
    /**
     * These are the list display modes. showType starts at SHOW_TYPE_BY_CHAPTER, and tv_switch
     * toggles between the two before reverseData regroups the held lists.
     */
    val SHOW_TYPE_BY_CHAPTER = 0
    val SHOW_TYPE_BY_TYPE = 1
    var title: String? = null
    var child_title: String = ""
    var chapter_id: String = ""
    var chapter_parent_id: String? = null
    /**
     * Read from arguments, but setRandTabKeyId can replace it after a presenter reply. The updated
     * value is what the sheet and rank routes send as sheet_id and the online route sends as
     * tab_key_id.
     */
    var tab_key_id: String = ""
    var tab_type: String? = null
    var chapter_level: String? = null

    var user_id: String? = null
    var app_id: String = ""
    var app_type: String = ""

    var showType = SHOW_TYPE_BY_CHAPTER
    var mAdapter: ExamReviewListAdapter? = null
    var mPresenter = ExamReviewPresenter()
    /**
     * Always two decimals, so a rate of 65 shows as "65.00" and 12.5 as "12.50".
     */
    private val df = DecimalFormat("0.00")
    var sheet_type_id: String? = null
    var sheet_category: String? = null
    /**
     * Filled only for tab_type "5", from the MMKV key year_review_data, and passed to
     * getYearReview. It is empty when nothing is stored.
     */
    private var answer = ""
    /**
     * Both lists are set only by showData and stay null until the presenter first replies. The
     * bottom button, item clicks, reverseData and the share count all read these held copies.
     */
    var questionList: List<OnlineQuestionBean>? = null
    var material: List<MaterialsBean>? = null
    /**
     * Set only in showScore. Until it runs, the share dialog shows 0 correct and 0.00%.
     */
    var rightNum : Int = 0
    var rightRate : Double = 0.0
    override fun getPresenter(): IPresenter<ExamReviewContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_tiku_ol_exam_review
    }

    override fun initView() {
        // Each key falls back to an empty string, except sheet_category, which falls back to
        // "default". tab_key_id uses the elvis form, so a stored null also becomes empty.
        if (arguments != null) {
            tab_type = arguments!!.getString("tab_type", "")
            title = arguments!!.getString("title", "")
            child_title = arguments!!.getString("child_title", "")
            chapter_id = arguments!!.getString( "chapter_id", "")
            tab_key_id = arguments!!.getString("tab_key_id") ?: ""
            chapter_parent_id = arguments!!.getString( "chapter_parent_id", "")
            sheet_category = arguments!!.getString("sheet_category", "default")
            sheet_type_id = arguments!!.getString("sheet_type", "")
            chapter_level = arguments!!.getString("chapter_level", "")
        }
        // These two run even without arguments, passing null to detailAppId and detailAppType.
        app_id = detailAppId(arguments?.getString("app_id"))
        app_type = detailAppType(arguments?.getString("app_type"))
        user_id = UserUtils.getBigUserID()
        // Chooses which review to load. Any tab_type other than "1", "5" or "100" starts no
        // request, so the list keeps its empty view and no score arrives.
        when (tab_type) {
            "1" -> mPresenter.getRandomReview(app_id,app_type)
            "5" -> {
                answer = MMKV.defaultMMKV().getString("year_review_data", "") ?: ""
                mPresenter.getYearReview(chapter_id, app_id, app_type, user_id ?: "", tab_key_id, answer, chapter_level ?: "")
            }
            "100" -> mPresenter.getSheetReview(app_id, app_type, tab_key_id)
        }
        // Sheet reviews ("100") show the mockao bottom bar and its divider instead of bottom_tool.
        if (tab_type == "100"){
            bottom_tool_mockao.visible()
            bottom_tool_mockao_line.visible()
            bottom_tool.gone()
        } else {
            bottom_tool_mockao.gone()
            bottom_tool_mockao_line.gone()
            bottom_tool.visible()
        }
        initTitleBar()
        val recyclerView = rv_list.linear()
        // The adapter starts empty and is filled by showData. addListener must come after this
        // line because it attaches the item listener to mAdapter.
        mAdapter = ExamReviewListAdapter(ArrayList())
        mAdapter!!.setTabType(tab_type ?: "")
        mAdapter!!.setEmptyView(showNullDataView())
        recyclerView.adapter(mAdapter!!)
        addListener()
    }

    private fun addListener() {
        rl_back.clickWithTrigger{
            mActivity.finish()
        }

        tv_right_icon.clickWithTrigger{
            showShareDialog()
        }

        // Flips showType and swaps the switch label, then asks the presenter to regroup the held
        // lists.
        tv_switch.clickWithTrigger{
            if (showType == SHOW_TYPE_BY_CHAPTER) {
                showType = SHOW_TYPE_BY_TYPE
                tv_switch!!.text = "按学科统计"
            } else {
                tv_switch!!.text = "按题型统计"
                showType = SHOW_TYPE_BY_CHAPTER
            }
            reverseData()
        }

        // Delegates to bottom_tool, so both controls open the same answer card.
        rb_question.clickWithTrigger {
            bottom_tool.performClick()
        }

        bottom_tool.clickWithTrigger{
            // Nothing opens until showData has delivered at least one question.
            if (questionList.isNullOrEmpty()) return@clickWithTrigger
            if (tab_type == "100"){
                questionList ?: return@clickWithTrigger
                // The lists are not put in the route extras; they are stored under these MMKV keys
                // before navigating.
                MMKV.defaultMMKV().set("sheet_question_data_1", questionList)//将列表存入mmkv存储
                MMKV.defaultMMKV().set("sheet_material_data_1", material)//将列表存入mmkv存储
                // chapter_id and chapter_parent_id come from the first question of the whole list.
                // For example, if the first question's chapter is "12", "12" is sent even when
                // later questions belong to other chapters.
                val id = if (!questionList!!.isNullOrEmpty()) questionList!![0].chapter_id else "0"
                val parentId = if (!questionList!!.isNullOrEmpty()) questionList!![0].chapter_parent_id else "0"
                ARouter.getInstance().build("/module_tiku/TiKuSheetAnswerCardActivity")
                    .withString("sheet_id", tab_key_id)
                    .withString("title", title)
                    .withString("chapter_id", id)
                    .withString("sheet_type", sheet_type_id)
                    .withString("sheet_category", sheet_category)
                    .withString("wrong_type", "review")
                    .withString("exam_type", "default")
                    .withString("chapter_parent_id", parentId)
                    .withString("tab_type", tab_type)
                    .withString("app_id", app_id)
                    .withString("app_type", app_type)
                    .navigation()
            }else{
                // The online route stores the questions under year_review_card_data and sends the
                // fragment's own chapter fields instead of the first question's.
                MMKV.defaultMMKV().set("year_review_card_data", questionList)//将列表存入mmkv存储
                MMKV.defaultMMKV().set("sheet_material_data_1", material)//将列表存入mmkv存储
                ARouter.getInstance().build("/online/TiKuOnlineAnswerCardActivity")
                    .withString("title", title)
                    .withString("child_title", child_title)
                    .withString("chapter_id", chapter_id)
                    .withString("chapter_parent_id", chapter_parent_id ?: "")
                    .withString("tab_type", tab_type)
                    .withString("wrong_type", "review")
                    .withString("exam_type", "default")
                    .withString("chapter_level", chapter_level.toString())
                    .withString("tab_key_id", tab_key_id)
                    .withString("app_id", app_id)
                    .withString("app_type", app_type)
                    .navigation()
            }
        }
        mAdapter?.setListener(object : OnUnlockItemClickListener{
            override fun onUnlock(position: Int, item: UnlockBean?) {}
            override fun onItemClick(position: Int, item: Any?) {
                // Items that are not RandomReviewBean are ignored.
                val itemBean: RandomReviewBean? = item as? RandomReviewBean
                itemBean ?: return
                var parentNode : RandomReviewBean? = null
                // parentNode is looked up from the clicked position. If findParentNode or getItem
                // throws, the exception is printed and parentNode stays null, so a child item then
                // sends a null title.
                try {
                    parentNode = mAdapter?.getItem(mAdapter!!.findParentNode(position)) as? RandomReviewBean
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                // Only the clicked group's questionList is stored, while material is still the
                // full list. A level 0 item sends its own title and an empty child_title. A deeper
                // item sends its parent's title, with its own title as child_title.
                if (tab_type == "100"){
                    questionList ?: return
                    MMKV.defaultMMKV().set("sheet_question_data_1", itemBean.questionList)//将列表存入mmkv存储
                    MMKV.defaultMMKV().set("sheet_material_data_1", material)//将列表存入mmkv存储
                    // Chapter ids still come from the first question of the fragment-wide list,
                    // not from the clicked group.
                    val id = if (!questionList!!.isNullOrEmpty()) questionList!![0].chapter_id else "0"
                    val parentId = if (!questionList!!.isNullOrEmpty()) questionList!![0].chapter_parent_id else "0"
                    ARouter.getInstance().build("/module_tiku/TiKuSheetAnswerCardActivity")
                        .withString("sheet_id", tab_key_id)
                        .withString("title", if(itemBean.level == 0) itemBean.title else parentNode?.title)
                        .withString("child_title", if(itemBean.level != 0) itemBean.title else "")
                        .withString("chapter_id", id)
                        .withString("sheet_type", sheet_type_id)
                        .withString("sheet_category", sheet_category)
                        .withString("wrong_type", "review")
                        .withString("exam_type", "default")
                        .withString("chapter_parent_id", parentId)
                        .withString("tab_type", tab_type)
                        .withString("app_id", app_id)
                        .withString("app_type", app_type)
                        .navigation()
                }else{
                    MMKV.defaultMMKV().set("year_review_card_data", itemBean.questionList)
                    MMKV.defaultMMKV().set("sheet_material_data_1", material)
                    ARouter.getInstance().build("/online/TiKuOnlineAnswerCardActivity")
                        .withString("title", if(itemBean.level == 0) itemBean.title else parentNode?.title)
                        .withString("child_title", if(itemBean.level == 0) "" else itemBean.title)
                        .withString("chapter_id", chapter_id)
                        .withString("chapter_parent_id", chapter_parent_id ?: "")
                        .withString("tab_type", tab_type)
                        .withString("wrong_type", "review")
                        .withString("exam_type", "default")
                        .withString("chapter_level", chapter_level.toString())
                        .withString("tab_key_id", tab_key_id)
                        .withString("app_id", app_id)
                        .withString("app_type", app_type)
                        .navigation()
                }
            }
        })

        // Opens the ranking for this sheet. The title goes as a Serializable extra and may be
        // null.
        rb_rank.clickWithTrigger{
            ARouter.getInstance().build("/find/RankActivity")
                .withSerializable("find_exam_title", title)
                .withString("sheet_id", tab_key_id)
                .withString("app_id", app_id)
                .withString("app_type", app_type)
                .navigation()
        }
    }

    private fun initTitleBar() {
        // For tab_type "5", a fixed year-paper heading replaces the argument title.
        if (tab_type == "5")
            tv_title.text = "年份真题"
        else
            tv_title.text = title
        // Scrim colors follow night mode at setup time only; this fragment does not change them
        // later.
        if (NightModeUtil.isNightMode()) {
            toolbar_layout.setContentScrimColor(resources.getColor(R.color.color_1a1a1a))
            toolbar_layout.setStatusBarScrimColor(resources.getColor(R.color.color_1a1a1a))
        } else {
            toolbar_layout.setContentScrimColor(resources.getColor(R.color.white))
            toolbar_layout.setStatusBarScrimColor(resources.getColor(R.color.white))
        }
        app_bar!!.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (Math.abs(verticalOffset) < appBarLayout.totalScrollRange ) {
                SkinManager.get().setTextViewColor(tv_title!!, R.color.white)
                SkinManager.get().setViewBackground(tv_back!!, R.drawable.icon_back)
                SkinManager.get().setViewBackground(tv_right_icon!!, R.drawable.icon_share)
            } else {
                SkinManager.get().setTextViewColor(tv_title!!, R.color.gray_333333)
                SkinManager.get().setViewBackground(tv_back!!, R.drawable.icon_back_black)
                SkinManager.get().setViewBackground(tv_right_icon!!, R.drawable.icon_share_black)
            }
        }
    }

    override fun hideTypeButton() {
        tv_switch!!.visibility = View.GONE
    }

    /**
     * Passes true only for SHOW_TYPE_BY_TYPE. Before showData runs, the presenter receives null
     * lists.
     */
    fun reverseData() {
        if (showType == SHOW_TYPE_BY_CHAPTER)
            mPresenter.showDataReverse(questionList, material, false, app_type)
        else
            mPresenter.showDataReverse(questionList, material, true, app_type)
    }

    override fun getSheetType(): String {
        return sheet_type_id ?: ""
    }

    override fun setRandTabKeyId(tabKeyId: String) {
        tab_key_id = tabKeyId
    }

    /**
     * Keeps the flat lists for navigation and sharing, and hands only the grouped rows to the
     * adapter.
     */
    override fun showData(list: List<RandomReviewBean>, questionList: List<OnlineQuestionBean>, material: List<MaterialsBean>) {
        this.questionList = questionList
        this.material = material
        mAdapter?.setList(list)
    }

    var mShareDialog : ExamShareDialog? = null
    override fun showExamShareInfo(info: ExamShareInfo?) {
        info ?: return
        val share_img = info.share_img
        // The question count is blank when there are no questions and otherwise the list size. The
        // rate goes through df, so 65.0 becomes "65.00%".
        mShareDialog = ExamShareDialog(mActivity,
            (if (!questionList.isNullOrEmpty()) questionList!!.size else 0).let { if (it != 0) it.toString() else "" },
            rightNum.toString(), df.format(rightRate) + "%", getShareText(info), share_img)
        mShareDialog!!.show()
        // resetLayoutParams runs after show, the same order used in onConfigurationChanged.
        mShareDialog!!.resetLayoutParams()
        // The share button's bitmap is sent to ShareUtils.sharePicWeiXinCircleBitmap with the
        // hosting activity.
        mShareDialog!!.setOnShareClick {
            ShareUtils.sharePicWeiXinCircleBitmap(mActivity, it)
        }
    }

    /**
     * rightRate is a percent of totalNum, set to 0 when totalNum is 0. For example, 13 right of 20
     * gives 65.0.
     */
    override fun showScore(totalScore: Double, userScore: Double, totalNum: Int, rightNum: Int) {
        this.rightNum = rightNum
        rightRate = (if (totalNum == 0) 0.0 else 100.0 * rightNum / totalNum)
        // Random review shows the correct rate with fixed marks 0, 50%, 67%, 90% and 100%, then
        // highlights the band holding userScore. A userScore of 65 falls between 50 and 67 and
        // lights tv_top_2, while a negative userScore reaches the last branch and lights tv_top_1.
        if (tab_type == "1") {
            val score = if (totalNum == 0) 0.0 else 100.0 * rightNum / totalNum
            tv_score.text = "${df.format(score)}%"
            tv_score_des.text = "正确率"
            tv_bottom_1.text = "0"
            tv_bottom_2.text = "50%"
            tv_bottom_3.text = "67%"
            tv_bottom_4.text = "90%"
            tv_bottom_5.text = "100%"
            if (0.0 <= userScore && userScore < 50.0)
                SkinManager.get().setViewBackground(tv_top_1, R.drawable.score_progress_bg)
            else if (50.0 <= userScore && userScore < 67.0)
                SkinManager.get().setViewBackground(tv_top_2, R.drawable.score_progress_bg)
            else if (67.0 <= userScore && userScore < 90.0)
                SkinManager.get().setViewBackground(tv_top_3, R.drawable.score_progress_bg)
            else if (90.0 <= userScore )
                SkinManager.get().setViewBackground(tv_top_4, R.drawable.score_progress_bg)
            else
                SkinManager.get().setViewBackground(tv_top_1!!, R.drawable.score_progress_bg)
        } else {
            // Other reviews show the raw score and take the five marks from getStatisticsScore for
            // the whole total. Marks 1 to 3 bound the bands, so with marks 0, 60, 80, 90 and 100,
            // a score of 85 lights tv_top_3. Any exception, such as fewer than five marks, is
            // printed and tv_top_1 is highlighted.
            tv_score!!.text = df.format(userScore)
            tv_score_des!!.text = "分"
            try {
                val statisticsScore = TiKuOnLineHelper.getStatisticsScore(totalScore.toInt())
                tv_bottom_1.text = "${statisticsScore[0]}分"
                tv_bottom_2.text = "${statisticsScore[1]}分"
                tv_bottom_3.text = "${statisticsScore[2]}分"
                tv_bottom_4.text = "${statisticsScore[3]}分"
                tv_bottom_5.text = "${statisticsScore[4]}分"
                if (0 <= userScore && userScore < statisticsScore[1].toDouble())
                    SkinManager.get().setViewBackground(tv_top_1, R.drawable.score_progress_bg)
                else if (statisticsScore[1].toDouble() <= userScore && userScore < statisticsScore[2].toDouble())
                    SkinManager.get().setViewBackground(tv_top_2, R.drawable.score_progress_bg)
                else if (statisticsScore[2].toDouble() <= userScore && userScore < statisticsScore[3].toDouble())
                    SkinManager.get().setViewBackground(tv_top_3, R.drawable.score_progress_bg)
                else if (statisticsScore[3].toDouble() <= userScore)
                    SkinManager.get().setViewBackground(tv_top_4, R.drawable.score_progress_bg)
                else
                    SkinManager.get().setViewBackground(tv_top_1!!, R.drawable.score_progress_bg)
            } catch (e: Exception) {
                e.printStackTrace()
                SkinManager.get().setViewBackground(tv_top_1, R.drawable.score_progress_bg)
            }
        }
    }

    private fun getShareText(info: ExamShareInfo) : String {
        val share_txt = info.share_txt
        // A null or empty message list falls back to one fixed encouragement text.
        if (share_txt.isNullOrEmpty()){
            return "别灰心，人生就是这样起起落落落落落落落落落的"
        } else {
            // Picks a message in proportion to rightRate. With 5 messages at 65%, 5*65/100-1 =
            // 2.25 truncates to 2, and 100% gives 4, the last one. Rates below one message's share
            // go negative and are clamped to the first.
            var index = (share_txt.size* rightRate / 100 - 1).toInt()
            if (index < 0) index = 0
            return share_txt[index]
        }
    }

    private fun showShareDialog() {
        // The dialog is built only when the presenter answers through showExamShareInfo; a null
        // reply shows nothing.
        mPresenter.getExamShareInfo(app_id, app_type)
    }

    /**
     * A share dialog that is showing has its layout reset and is shown again, so it fits the new
     * configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (mShareDialog != null && mShareDialog!!.isShowing) {
            mShareDialog!!.resetLayoutParams()
            mShareDialog!!.show()
        }
    }
}

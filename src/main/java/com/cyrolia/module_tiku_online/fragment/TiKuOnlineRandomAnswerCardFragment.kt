/*
 * Shows the answer card for a randomly generated question set. initView reads a saved answer-card
 * JSON from MMKV, numbers its questions, shows them in a grid under a header view, and writes a
 * summary of right, wrong and unanswered counts with the accuracy. Tapping a question passes the
 * whole list and its materials to QuestionConstants and routes to the detail screen at that
 * position. An ADD_USER_ANSWER_SUCCESS event sets a flag so that onResume redraws the grid and the
 * summary. Both back paths open a leave dialog, and destroying the view deletes the saved card
 * data.
 */
package com.cyrolia.module_tiku_online.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.KeyEvent
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.QuestionConstants
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.gridAutoFit80
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.SkinManagerUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.widget.CenterImageSpan
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.TiKuAnswerCardAdapter
import com.cyrolia.module_tiku_online.contract.TiKuOnlineRandomAnswerCardContract
import com.cyrolia.module_tiku_online.presenter.TiKuOnlineRandomAnswerCardPresenter
import kotlinx.android.synthetic.main.fragment_tiku_ol_random_answer_card.*

/**
 * 随机出题答题卡ui
 */
class TiKuOnlineRandomAnswerCardFragment :
    BasePresenterFragment<String, TiKuOnlineRandomAnswerCardContract.View, TiKuOnlineRandomAnswerCardContract.Presenter>(),
    TiKuOnlineRandomAnswerCardContract.View {
    var mPresenter = TiKuOnlineRandomAnswerCardPresenter()
    var app_id: String? = null
    var app_type: String? = null
    var tab_type: String? = null
    var title: String = ""
    var user_id: String? = null
    var mAdapter: TiKuAnswerCardAdapter? = null
    var isRefreshList = false//刷新数据
    // Holds the same bean objects the adapter shows and QuestionConstants receives, so any change
    // to their answers appears after a redraw.
    var questionList = mutableListOf<OnlineQuestionBean>()//暂存随机出题的题目数据
    var answerCardBean: TiKuOnlineAnswerCardBean? = null//答题卡返回数据

    // Initialized only when saved card data was parsed; reading it otherwise throws.
    lateinit var headerView: View//头部
    var tabKeyId: String = ""//页面传入的tab_key_id

    override fun getPresenter(): IPresenter<TiKuOnlineRandomAnswerCardContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_tiku_ol_random_answer_card
    }

    override fun initData() {

    }

    override fun initView() {
        if (arguments != null) {
            val bundle: Bundle? = arguments
            app_type = TiKuOnLineHelper.currentAppType
            app_id = TiKuOnLineHelper.currentAppId
            tab_type = bundle?.getString("tab_type", "4")
            // Inside this branch arguments is non-null and a default is supplied, so the non-null
            // assertion holds for this call.
            title = bundle?.getString("title", TiKuOnLineHelper.getTabName(app_type, "1"))!!
        }
        tabKeyId = arguments?.getString("tab_key_id") ?: ""

        user_id = UserUtils.getBigUserID()

        var defaultMMKV = MMKV.defaultMMKV()
        var answerCardlBean =
            if (StringUtils.isEmpty("random_answer_card_data")) {
                null
            } else {
                // Malformed or unparsable JSON becomes null instead of crashing, and the card then
                // stays empty.
                try {
                    GsonUtils.fromJson(
                        defaultMMKV.decodeString("random_answer_card_data"),
                        TiKuOnlineAnswerCardBean::class.java
                    )
                } catch (e: Exception) {
                    null
                }
            }
        answerCardBean = answerCardlBean
        if (answerCardBean != null) {
            // s_num is numbered from 1 in list order, so the third question shows "3".
            answerCardBean?.list?.forEachIndexed { index, item ->
                item.s_num = (index + 1).toString()
                questionList.add(item)
            }
            headerView = View.inflate(mActivity, R.layout.line_layout_wriite_5, null)
            mAdapter = TiKuAnswerCardAdapter(tab_type
                ?: "")
            mAdapter?.addHeaderView(headerView)
            rv_answer_card.gridAutoFit80().adapter(mAdapter!!)
            mAdapter?.setList(questionList)
            changeBottomStatus(questionList)
        }

        var drawable = SkinManagerUtils.getDrawable(
            context,
            R.drawable.comment_title_righe_img
        )
        drawable.setBounds(0, 0, SizeUtils.dp2px(13f), SizeUtils.dp2px(13f))
        var span = CenterImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
        var itemBuilder = SpanUtils().append("  ")
            .append("错题记录会自动同步至对应章节，您可以随时前往【题库首页-错题】中按章节或年份查看").create()
        // Covers only index 0, the first of the two leading spaces, so the icon replaces that
        // space and the second one separates it from the text.
        itemBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_child_title?.text = itemBuilder

        addListener()
    }

    // Only marks the list as stale; the redraw is deferred to onResume, when this screen is
    // visible again.
    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "ADD_USER_ANSWER_SUCCESS" -> {
                isRefreshList = true
            }
        }
    }

    private fun addListener() {
        (mActivity as BaseFragmentActivity).setBackClick {
            onBack()
        }
        view?.apply {
            // The root view must be focusable and hold focus, otherwise its key listener never
            // receives the back key.
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    onBack()
                    true
                } else {
                    false
                }
            }
        }
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            LogUtils.d("devtrace","TiKuOnlineRandomAnswerCardFragment.addListener","position",position)
            // Taps are ignored when no card data was loaded, which also guards the materials_list
            // read below.
            val bean = answerCardBean ?: return@setOnItemClickListener
            val item = adapter.data[position]
            if (item is OnlineQuestionBean) {
                // The full list and the tapped position are passed on, so the detail screen opens
                // on the tapped question rather than on a single item.
                if (questionList.isNotEmpty()) {
                    QuestionConstants.setQuestionList(questionList)
                    QuestionConstants.setMaterial(bean.materials_list)
                    ARouterUtils.getDetailRoute(title,null,app_id, app_type, position,"","","1",null,"default","default", null, null, 0.0,null,0,0,"",true,false,0,false,false,false,tabKeyId).navigation()
                } else {
                    ToastUtils.showShort("暂无题目")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before redrawing, so later resumes without a new answer event skip
        // the work.
        if (isRefreshList) {
            isRefreshList = false
            mAdapter?.notifyDataSetChanged()
            changeBottomStatus(questionList)
        }
    }

    /**
     * 统计题目个数信息并显示
     */
    private fun changeBottomStatus(
        datas: List<OnlineQuestionBean>
    ) {
        // doneNum counts questions whose user_answer is empty, meaning unanswered ones.
        var doneNum = 0
        var errorNum = 0
        var correctNum = 0
        datas.forEach {
            if (it.user_answer.checkNotEmpty()) {
                // A strict string comparison, so an answer that differs in any character counts as
                // wrong.
                if (it.answer == it.user_answer)
                    correctNum += 1
                else
                    errorNum += 1
            } else
                doneNum += 1
        }
        // For 10 questions with 7 correct this gives 7 * 1F / 10 * 100 = 70.0, shown as "70.0". An
        // empty list returns "0.0" directly rather than formatting the NaN from 0 / 0.
        val percent =
            if (datas.isEmpty()) "0.0" else String.format("%.1f", correctNum * 1F / datas.size * 100)
        tv_statistics.text =
            SpanUtils().append("当前共${datas.size}题，对${correctNum}题，错${errorNum}题，未做${doneNum}题，正确率").append(percent + "%")
                .setForegroundColor(resources.getColor(R.color.green_62c598))
                .create();
    }


    fun onBack() {
        // The callback receives a boolean; only false finishes the activity, and any other result
        // stays on the card.
        DialogHelper.showDialog(mActivity, "${title}不支持二次答题，离开后无法回来继续，您希望", "离开", "继续做题") {
            if (!it) {
                finishActivity()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-runs the auto-fit grid setup so the column count matches the new screen width after
        // rotation.
        rv_answer_card?.gridAutoFit80()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        var defaultMMKV = MMKV.defaultMMKV()
        // Removing the key here means a later visit finds no saved data and shows an empty card.
        defaultMMKV.removeValueForKey("random_answer_card_data")
    }
}

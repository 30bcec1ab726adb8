/*
 * Shows the exam answer card as a grid of questions and lets the user jump to one. initView reads
 * three values from the arguments into a new section adapter: the test-mode flag, an optional tips
 * header and a JSON list of cached question entries. initData then fills the adapter with the
 * shared question list from QuestionConstants. Tapping an item posts the selected position over
 * EventBus and closes the activity.
 */
package com.cyrolia.module_tiku_online.fragment

import android.content.res.Configuration
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.cyrolia.lib_model.Event.EventEnum
import com.cyrolia.lib_model.QuestionConstants
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.gridAutoFit80
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.section.ExamCardSectionAdapter
import com.cyrolia.module_tiku_online.contract.ExamCardContract
import com.cyrolia.module_tiku_online.presenter.ExamCardPresenter
import org.greenrobot.eventbus.EventBus

/**
 * 模拟答题卡
 */
class ExamCardFragment: BasePresenterFragment<String, ExamCardContract.View, ExamCardContract.Presenter>(),
    ExamCardContract.View {
    var isTestModel = false
    var mAdapter: ExamCardSectionAdapter? = null
    var mPresenter = ExamCardPresenter()
    /**
     * Holds a JSON array of strings from "test_model_question", or an empty string when that
     * argument is missing.
     */
    var answerCacheQuestionStr = ""

    override fun getPresenter(): IPresenter<ExamCardContract.View> {
        return mPresenter as IPresenter<ExamCardContract.View>
    }


    override fun initLayoutId(): Int {
        return R.layout.fragment_tiku_ol_exam_card
    }

    override fun initView() {
        isTestModel = arguments?.getBoolean("test_model") ?: false
        answerCacheQuestionStr = arguments?.getString("test_model_question") ?: ""
        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_list)
        val recyclerView = rvList.gridAutoFit80()
        val adapter = ExamCardSectionAdapter();
        val des = arguments?.getString("exam_tips") ?: ""
        if (des.isNotEmpty()) {
            val headerView = LayoutInflater.from(mActivity).inflate(R.layout.item_tiku_answer_card_exam_title, null)
            headerView.findViewById<TextView>(R.id.tv_des).text = des
            adapter.addHeaderView(headerView)
        }
        // Each tap reuses the DETAIL_EXAM_CARD_SELECT enum constant, which is a single shared
        // instance. Its value is overwritten with the tapped adapter position just before posting,
        // so it always holds the most recent selection.
        adapter.setOnItemClickListener { adapter, view, position ->
            val mEE = EventBus.getDefault()
            val eventEnum = EventEnum.DETAIL_EXAM_CARD_SELECT
            eventEnum.value = position
            mEE.post(eventEnum)
            mActivity.finish()
        }
        adapter.isTestModel = isTestModel
        // A value such as ["a","b"] parses to a two-element list; when checkNotEmpty fails, an
        // empty list is used and nothing is parsed.
        val answerCacheQuestionList: List<String?> =
            if (answerCacheQuestionStr.checkNotEmpty()) {
                GsonUtils.fromJson(
                    answerCacheQuestionStr, GsonUtils.getListType(
                        String::class.java
                    )
                )
            } else ArrayList()
        adapter.answerCacheQuestionList = answerCacheQuestionList
        recyclerView.adapter(adapter)
        mAdapter = adapter
    }

    override fun initData() {
        mAdapter?.setList(QuestionConstants.getQuestionList())
    }

    /**
     * Rebuilds everything after a configuration change: initView makes a fresh adapter from the
     * same arguments, and initData must follow it because only initData supplies the question
     * list.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        initView()
        initData()
    }

}

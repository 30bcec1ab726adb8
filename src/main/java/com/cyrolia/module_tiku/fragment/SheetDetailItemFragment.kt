/*
 * Shows one tab of a question-bank sheet, either as a grid of questions with an answer-mode
 * selector header or as an expandable chapter list, depending on which View callback receives the
 * data. initView reads the launch arguments and installs a placeholder adapter, and initData
 * clears the activity-scoped SheetDetailViewModel before asking SheetDetailItemPresenter for data.
 * The first showSingleList or showMultiList call builds its adapter and swaps it into rv_list, and
 * later calls only refresh its data. Taps either ask the parent TiKuSheetDetailFragment to unlock
 * the sheet or go through the presenter to open questions, and listed events trigger a reload.
 */
package com.cyrolia.module_tiku.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.app.UnlockBean
import com.cyrolia.lib_model.bean.tiku.SheetChapter
import com.cyrolia.lib_model.bean.tiku.SheetQuestionBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.gridAutoFit80
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.listener.OnUnlockItemClickListener
import com.cyrolia.lib_model.widget.TiKuAnswerCardSelectorLayout
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_tiku.R
import com.cyrolia.module_tiku.adapter.SheetDetailItemAdapter
import com.cyrolia.module_tiku.adapter.SheetOneListAdapter
import com.cyrolia.module_tiku.adapter.tree.TikuSheetExpandCompatListAdapter
import com.cyrolia.module_tiku.contract.SheetDetailItemContract
import com.cyrolia.module_tiku.presenter.SheetDetailItemPresenter
import com.cyrolia.module_tiku.viewmodel.SheetDetailViewModel
import kotlinx.android.synthetic.main.fragment_sheet_detail_item.*

/**
 * desc   : 题库列表 三个tab 碎片
 */
class SheetDetailItemFragment : BasePresenterFragment<String, SheetDetailItemContract.View, SheetDetailItemContract.Presenter>(),
    SheetDetailItemContract.View,
    View.OnClickListener {


    // Tab index from the arguments; 0, 1 or 2 picks which view-model slot receives this tab's
    // question data, and it is forwarded to the presenter.
    private var from: Int = 0
    var mAdapter: SheetDetailItemAdapter? = null
    private var mMultiAdapter: TikuSheetExpandCompatListAdapter? = null
    private var mSingleAdapter: SheetOneListAdapter? = null
    // Last question bean shown, preferred over the captured callback argument when an item is
    // clicked.
    private var mSingleData: SheetQuestionBean? = null
    // Mode-selector header, built once and attached to the single-list adapter; receiveEvent
    // refreshes it on mode changes.
    private var selectView: TiKuAnswerCardSelectorLayout? = null

    // Obtained from the activity, so every tab fragment in the same activity shares this instance.
    lateinit var viewModel: SheetDetailViewModel
    var mPresenter: SheetDetailItemPresenter = SheetDetailItemPresenter()

    override fun getPresenter(): IPresenter<SheetDetailItemContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_sheet_detail_item
    }

    private var sheet_id: String = ""
    private var sheet_type: String = ""
    // "0" means the sheet is locked; this gates item clicks and is pushed into both adapters on
    // every refresh.
    private var is_unlock: String = "0"
    private var haveTestSee: Boolean = false
    private var is_level: String = "0"
    private var app_id: String = ""
    private var app_type: String = ""
    // Becomes true once the mode header is added and is passed along when opening a question.
    private var isHaveAnswerModel: Boolean = false


    companion object {
        const val STATE_ALL = 0
        const val STATE_NEED_REVIEW = 1
        const val STATE_ALREADY_LEARN = 2


        /**
         * Packs every parameter into the arguments bundle so initView can restore them; app_id and
         * app_type are normalised there by detailAppId/detailAppType.
         */
        fun getInstance(
            from: Int,
            sheet_id: String, sheet_type: String, is_unlock: String, is_level: String,
            app_id: String, app_type: String, haveTestSee: Boolean
        ): SheetDetailItemFragment {
            val fragment = SheetDetailItemFragment()
            val bundle = Bundle()
            bundle.putInt("from", from)
            bundle.putString("sheet_type", sheet_type)
            bundle.putString("sheet_id", sheet_id)
            bundle.putString("is_unlock", is_unlock)
            bundle.putString("is_level", is_level)
            bundle.putString("app_id", app_id)
            bundle.putString("app_type", app_type)
            bundle.putBoolean("have_test_see", haveTestSee)
            fragment.arguments = bundle
            return fragment
        }


    }


    // rv_list starts with a linear SheetDetailItemAdapter and its empty view. It is replaced once
    // the first data callback installs its own adapter.
    override fun initView() {
        viewModel = ViewModelProvider(mActivity).get(SheetDetailViewModel::class.java)
        arguments?.let {
            from = it!!.getInt("from", 0)
            sheet_id = it.getString("sheet_id", "")
            sheet_type = it.getString("sheet_type", "")
            is_unlock = it.getString("is_unlock", "0")
            is_level = it.getString("is_level", "0")
        }
        app_id = detailAppId(arguments?.getString("app_id"))
        app_type = detailAppType(arguments?.getString("app_type"))
        // A missing flag reads as false.
        haveTestSee = arguments?.getBoolean("have_test_see") ?: false

        rv_list.linear().run {
            val itemAdapter = SheetDetailItemAdapter()
            mAdapter = itemAdapter
            itemAdapter.setEmptyView(showNullDataView())
            adapter(itemAdapter)
        }
    }

    // Loads only when both sheet id and sheet type pass checkNotEmpty, and clears the shared view
    // model first. Results are expected through showSingleList or showMultiList.
    override fun initData() {
        if (checkNotEmpty(sheet_id) && checkNotEmpty(sheet_type)) {
            viewModel.resetData()
            mPresenter.getSheetQuestionOrChapterData(sheet_id, sheet_type, is_level, from, app_id, app_type)
        }
    }


    // A null bean is ignored, so the previous list stays visible.
    override fun showSingleList(data: SheetQuestionBean?) {
        if (data == null) return
        mSingleData = data

        // A from value outside 0–2 stores nothing in the view model, but the list still renders.
        when (from) {
            0 -> {
                viewModel.sheetQuestionBean1 = data
            }
            1 -> {
                viewModel.sheetQuestionBean2 = data
            }
            2 -> {
                viewModel.sheetQuestionBean3 = data
            }
        }

        // Setup runs only on the first call: grid layout, adapter, selector header and click
        // handling. Later calls skip to the data refresh at the end.
        if (mSingleAdapter == null) {

            rv_list.gridAutoFit80()
            mSingleAdapter = SheetOneListAdapter(is_unlock, haveTestSee)
            if (selectView == null) {
                selectView =
                    (LayoutInflater.from(mActivity).inflate(R.layout.header_card_select, null)) as TiKuAnswerCardSelectorLayout

                val selectorList = arrayListOf<TiKuAnswerCardSelectorLayout.AnswerCardSelector>()
                var defaultValue = "练习模式"
                selectorList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("练习模式"))
                selectorList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("快刷模式"))
                selectorList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("测试模式"))
                selectorList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("背题模式"))

                // Maps the stored mode code to a label: "1", "2" and "3" pick the other three
                // modes, and any other code keeps the practice-mode default.
                when (TiKuOnLineHelper.getAnswerModel(app_type)) {
                    "1" -> defaultValue = "快刷模式"
                    "2" -> defaultValue = "背题模式"
                    "3" -> defaultValue = "测试模式"
                }
                // The callback writes back the inverse mapping, with any unmatched label stored as
                // "0", so the header and TiKuOnLineHelper stay in step per app_type.
                selectView?.run {
                    addSelector(
                        selectorList, defaultValue, "model"
                    ) { pos, selector ->
                        val value = when (selector) {
                            "快刷模式" -> "1"
                            "背题模式" -> "2"
                            "测试模式" -> "3"
                            else -> "0"
                        }
                        TiKuOnLineHelper.setAnswerModel(value, app_type)
                    }
                }

                mSingleAdapter?.addHeaderView(selectView)
                isHaveAnswerModel = true
            }

            mSingleAdapter?.run {
                setEmptyView(showNullDataView())


                // When locked, a tap asks the parent to unlock unless trial viewing is on and the
                // position is under 5. For example, locked with haveTestSee true, position 3 opens
                // the question and position 5 triggers unlockSheet.
                setOnItemClickListener { adapter, view, position ->


                    if ("0" == is_unlock && (!haveTestSee || haveTestSee && position >= 5)) {
                        (parentFragment as? TiKuSheetDetailFragment)?.unlockSheet()
                        return@setOnItemClickListener
                    }
                    (parentFragment as? TiKuSheetDetailFragment)?.addSheetUserNum()

                    // The trial flag passed on is true only when the sheet is locked and
                    // haveTestSee is set.
                    mPresenter.goToQuestionDetail(
                        position, mSingleData ?: data, viewModel.sheetInfoNewBean, app_id,
                        app_type, sheet_type, ("0" == is_unlock && haveTestSee), isHaveAnswerModel
                    )

                }

            }



            rv_list.adapter = mSingleAdapter

        }
        // Runs on every call, so unlock state and trial flag changes after a reload reach the
        // existing adapter.
        mSingleAdapter?.setIsUnlock(is_unlock)
        mSingleAdapter?.setHaveTestSee(haveTestSee)
        mSingleAdapter?.setNewData(data.list)
    }

    override fun showMultiList(data: List<SheetChapter>) {
        // First call switches rv_list to a linear layout and installs the expandable chapter
        // adapter with its listeners.
        if (mMultiAdapter == null) {

            rv_list.linear()
            mMultiAdapter = TikuSheetExpandCompatListAdapter(arrayListOf())
            rv_list.adapter = mMultiAdapter
            mMultiAdapter?.run {
                setEmptyView(showLogoNullDataView("暂无数据"))
                setListener(object : OnUnlockItemClickListener {
                    override fun onUnlock(position: Int, item: UnlockBean?) {
                        (parentFragment as? TiKuSheetDetailFragment)?.unlockSheet()
                    }

                    // Finds the tapped chapter's parent node. Any exception is printed and leaves
                    // parent null, so the title falls back to "".
                    override fun onItemClick(position: Int, item: Any?) {
                        var parent: SheetChapter? = null
                        try {
                            parent = mMultiAdapter?.run {
                                getItem(findParentNode(position)) as? SheetChapter
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        (item as SheetChapter).run {
                            // With is_level "1" the first title is the sheet title from the view
                            // model. Otherwise it is the parent chapter's title, or "" if either
                            // is missing.
                            var x: String =
                                if (is_level == "1") viewModel.sheetInfoNewBean?.sheet_title
                                    ?: "" else parent?.title ?: ""
                            (parentFragment as? TiKuSheetDetailFragment)?.addSheetUserNum()
                            // Passes an empty tab key and tab type "100" for chapter practice.
                            mPresenter.goToAnswerCardThree(
                                x,
                                title, chapter_id, parent_id, sheet_id, sheet_type, app_id,
                                app_type, from, "", "100"
                            )
                        }
                    }
                })
            }
        }
        // Refreshed on every call, like the single-list branch.
        mMultiAdapter?.setUnlock(is_unlock)
        mMultiAdapter?.setHaveTestSee(haveTestSee)
        mMultiAdapter?.setList(data)
    }


    // Reloads the whole tab through the same guarded path as the first load.
    override fun onEventResume() {
        initData()
    }


    // Payment, answer, comment, collect and wrong-question events hand off to postEventResume. A
    // mode change only updates the selector header, without reloading.
    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "wx_pay_success", "sheet_question_add_comment_success", "pay_sucess", "sheet_clear_answer_record",
            "ADD_USER_ANSWER_SUCCESS", "sheet_question_add_collect_success", "sheet_delete_wrong_question_success" ->
                postEventResume()

            "answer_model_change" -> {
                //设置更改
                selectView?.run {
                    notifyChangeModel(app_type)
                }
            }
        }


    }

    // Re-applies the layout after a configuration change: a grid when is_level is "0", linear
    // otherwise. rv_list is null-checked because the view may not exist yet.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if ("0" == is_level) {
            rv_list?.gridAutoFit80()
        } else {
            rv_list?.linear()
        }
    }

    override fun onClick(v: View?) {
    }


}

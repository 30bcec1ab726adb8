/*
 * Shows a three-column grid of mock-exam groups under a three-way filter (all, unlocked, locked)
 * and a header with the sheet title and an optional recommendation. The filter's index goes to the
 * presenter, which replies through mockaoList and showSheetInfo. Tapping a group opens its sheet
 * detail using the presenter's app id and type. resetSelect rebuilds the filter from scratch.
 */
package com.cyrolia.module_tiku_online.fragment.sheet

import android.content.Context

import com.blankj.utilcode.util.BarUtils
import com.jakewharton.rxbinding2.view.RxView
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.online.CategoryInfo
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.UnlockHelper
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.widget.TiKuAnswerCardSelectorLayout2
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.grid
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.MockaoGroupAdapter
import com.cyrolia.module_tiku_online.bean.MockaoGroupBean
import com.cyrolia.module_tiku_online.contract.MockaoGroupContract
import com.cyrolia.module_tiku_online.presenter.MockaoGroupPresenter

import kotlinx.android.synthetic.main.fragment_mockao_group.*

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class MockaoGroupFragment : BasePresenterFragment<String, MockaoGroupContract.View, MockaoGroupContract.Presenter>(),
    MockaoGroupContract.View {

    var unlockHelper: UnlockHelper? = null

    lateinit var mAdapter: MockaoGroupAdapter

    val mPresenter = MockaoGroupPresenter()

    var typeIndex = 0

    var typeText = ""

    override fun getPresenter(): IPresenter<MockaoGroupContract.View> = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_mockao_group


    /**
     * 初始化界面
     */
    override fun initView() {
        unlockHelper = UnlockHelper(mActivity as Context)
        // Top padding equal to the status bar height keeps the title bar below it.
        ll_title_bar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        // The apply stores the adapter in mAdapter before setListener reads it, and attaches the
        // empty view.
        rv_mockao_group.grid(3).adapter(MockaoGroupAdapter().apply { mAdapter = this }.apply {
            setEmptyView(showNullDataView())
        })
        initSelect()
        // Must follow the adapter setup, since reading the lateinit mAdapter earlier would throw.
        setListener()
    }

    private fun setListener() {
        // throttleFirst keeps only the first back click in each 300 ms window, so rapid taps close
        // the activity once.
        addDispose(RxView.clicks(rl_back)
            .throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe {
                finishActivity()
            })
        mAdapter.setOnItemClickListener { adapter, view, i ->
            val item = adapter.data[i]
            // Items that are not MockaoGroupBean, or whose t is null, open nothing.
            if (item is MockaoGroupBean) {
                val groupBean = item.t
                groupBean?.apply {
                    ARouterUtils.goSheetDetail(sheet_id, sheet_type, mPresenter.appId, mPresenter.appType)
                }
            }
        }
    }

    fun initSelect() {
        val typeSelectorData = ArrayList<TiKuAnswerCardSelectorLayout2.AnswerCardSelector>()
        typeSelectorData.add(TiKuAnswerCardSelectorLayout2.AnswerCardSelector("全部"))
        typeSelectorData.add(TiKuAnswerCardSelectorLayout2.AnswerCardSelector("已解锁"))
        typeSelectorData.add(TiKuAnswerCardSelectorLayout2.AnswerCardSelector("未解锁"))
        // The callback stores the position (0 all, 1 unlocked, 2 locked) and its label, then
        // reloads; with a null select no filter is registered.
        select?.addSelector(typeSelectorData) { position, content ->
            typeIndex = position
            typeText = content
            updateData()
        }
    }

    private fun updateData() {
        // Only the index is sent; typeText stays in the fragment.
        mPresenter.getSelectData(typeIndex)
    }

    override fun mockaoList(list: List<MockaoGroupBean>) {
        // Hands the presenter's filtered list to the adapter, whose empty view was set in
        // initView.
        mAdapter.setList(list)
    }

    override fun showSheetInfo(data: CategoryInfo) {
        tv_sheet_name?.text = data.cate_title
        // The recommendation line is visible only when recommend passes checkNotEmpty, and is
        // hidden otherwise.
        if (data.recommend.checkNotEmpty()) {
            tv_sheet_num?.text = data.recommend
            visible(tv_sheet_num)
        } else {
            gone(tv_sheet_num)
        }
    }

    override fun resetSelect() {
        // Clearing first stops initSelect from adding the three options a second time.
        select?.clear()
        initSelect()
    }

}

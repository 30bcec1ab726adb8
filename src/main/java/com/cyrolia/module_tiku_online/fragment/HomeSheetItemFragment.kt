/*
 * Shows question sheets in a pull-to-refresh list and leaves loading to a presenter. initView
 * hands the app id, app type and user id from the fragment arguments to the presenter, then builds
 * the list. The list's adapter reads the app id and type back from the presenter. The first load
 * and every pull both call refreshData. Results come back through showData and refreshSuccess.
 */
package com.cyrolia.module_tiku_online.fragment

import android.content.res.Configuration
import android.os.Bundle

import com.cyrolia.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.cyrolia.lib_model.bean.tiku.TiKuQuestionSheetBean
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.sheet.TiKuSheetAdapter
import com.cyrolia.module_tiku_online.contract.HomeSheetItemContract
import com.cyrolia.module_tiku_online.presenter.HomeSheetItemPresenter
import kotlinx.android.synthetic.main.fragment_tiku_sheet.*

class HomeSheetItemFragment : RealVisibleHintBaseFragment<String, HomeSheetItemContract.View, HomeSheetItemContract.Presenter>(), HomeSheetItemContract.View {

    private var mAdapter = TiKuSheetAdapter()
    private var mPresenter = HomeSheetItemPresenter()

    override fun getPresenter(): HomeSheetItemPresenter {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_tiku_sheet
    }

    override fun getIntent(): Bundle? {
        return arguments
    }

    override fun initView() {
        super.initView()
        // This must run before initRecycleView, which reads the app id and type back from the
        // presenter. A missing bundle or key passes null.
        mPresenter.setUserIdAppIdType(arguments?.getString("app_id"),
            arguments?.getString("app_type"),arguments?.getString("user_id"))
        initRecycleView()
        addListener()

    }

    override fun initData() {
        // The first load uses the same call as a pull-to-refresh.
        mPresenter.refreshData()
    }

    override fun refreshSuccess() {
        // This only stops the refresh indicator.
        smart_refresh.finishRefresh()
    }

    override fun showData(mList: List<TiKuQuestionSheetBean>) {
        mAdapter.setNewData(mList)
    }

    private fun addListener() {
        smart_refresh.setOnRefreshListener {
            mPresenter.refreshData()
        }
    }

    private fun initRecycleView() {

        recycler_view.linear().adapter(mAdapter.apply {
            setEmptyView(showLogoNullDataView("暂无数据"))
        })
        mAdapter.setAppIdType(mPresenter.getAppID(),mPresenter.getAppType())
    }

    /**
     * 屏幕旋转适配
     * */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinds every row so that item layouts follow the new orientation.
        mAdapter.notifyDataSetChanged()
    }
}

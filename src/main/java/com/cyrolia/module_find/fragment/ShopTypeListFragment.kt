/*
 * Shows a refreshable, single-column list of shop categories and hands the tapped row back to the
 * hosting activity. The first load waits until the fragment first becomes visible. At that point
 * an automatic pull-to-refresh fires the refresh listener, which asks the presenter for data.
 * Results arrive through showData, which fills the adapter and ends the refresh animation. Tapping
 * a row sets the activity result and finishes the activity.
 */
package com.cyrolia.module_find.fragment

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.cyrolia.lib_model.Constants
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyrolia.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.cyrolia.lib_model.bean.find.ShopTypeBean
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_find.R
import com.cyrolia.module_find.adapter.ShopTypeListAdapter
import com.cyrolia.module_find.contract.ShopTypeListContract
import com.cyrolia.module_find.presenter.ShopTypeListPresenter
import kotlinx.android.synthetic.main.fragment_shop_type_list.*

/**
 * description: 店铺所有分类列表
 */
class ShopTypeListFragment : RealVisibleHintBaseFragment<String, ShopTypeListContract.View, ShopTypeListContract.Presenter>(), ShopTypeListContract.View{

    private val mPresenter = ShopTypeListPresenter()

    override fun getPresenter(): ShopTypeListPresenter = mPresenter

    private val mAdapter = ShopTypeListAdapter()

    override fun initLayoutId(): Int = R.layout.fragment_shop_type_list

    override fun initView() {
        super.initView()
        initRecycleView()
        addListener()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // With the last argument false, this runs the refresh listener below after a 100 ms delay.
        // The first getData call therefore happens only on first visibility.
        smartRefreshLayout.autoRefresh(100, 250, 1f, false)
    }

    override fun showData(mList: MutableList<ShopTypeBean>) {
        // Falls back to an empty string when the fragment has no "tab_id" argument. It is set
        // before setList so rows bind with it.
        val appId = arguments?.getString("tab_id")?:""
        mAdapter.setAppId(appId)
        mAdapter.setList(mList)
        // Without this call the refresh header would keep spinning after the data arrives.
        refreshSuccess()
    }

    override fun refreshSuccess() {
        smartRefreshLayout.finishRefresh()
    }

    private fun addListener() {
        smartRefreshLayout.setOnRefreshListener {
            mPresenter.getData()
        }

    }

    private fun initRecycleView(){
        val manager = recycleView.linear()
        // The adapter shows this view whenever the list is empty, for example after a refresh
        // returns no categories.
        mAdapter.setEmptyView(showLogoNullDataView("\u6682\u65e0\u6570\u636e"))
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent()
            // The result carries only the row index in the adapter's current list, not the
            // ShopTypeBean itself.
            intent.putExtra("position", position)
            mActivity.setResult(Constants.RequestCode.SHOP_TYPE_RESULT, intent)
            mActivity.finish()
        }
        manager.adapter(mAdapter)
    }

}

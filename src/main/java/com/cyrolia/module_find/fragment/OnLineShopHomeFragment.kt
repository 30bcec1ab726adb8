/*
 * Shows one shop tab's goods as a sectioned list, with a category tab strip that stays in step
 * with scrolling. On first visibility it reads its child position, takes that entry's child list
 * from the activity-scoped HomePageViewModel and hands it to the presenter. The presenter then
 * drives the contract view methods (setTabData, showNoData, scrollToPosition,
 * setCurrentTabByPosition, hideDialog). A tab selection sets isTabClick and scrolls the list.
 * Scrolling reports the top row's cate_id back to the presenter, except while a tab-driven scroll
 * is still running. A jump request from the view model scrolls to a chosen child category.
 */
package com.cyrolia.module_find.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.listener.OnTabSelectListener
import com.tencent.mmkv.MMKV
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.cyrolia.lib_model.bean.find.ItemShopGoodsBean
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.TopSmoothScroller
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.viewmodel.HomePageViewModel
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_find.R
import com.cyrolia.module_find.adapter.ShopGoodsListAdapter
import com.cyrolia.module_find.contract.OnLineShopHomeContract
import com.cyrolia.module_find.presenter.OnLineShopHomePresenter
import kotlinx.android.synthetic.main.fragment_online_shop_home.*
import java.lang.ref.WeakReference

/**
 * @describe 在线商城首页 -> 顶部tab列表 - 中间 -> 分类标题 - 分类下面数据列表
 */
class OnLineShopHomeFragment :
    LazyBaseFragmentForVp2<String, OnLineShopHomeContract.View, OnLineShopHomeContract.Presenter>(),
    OnLineShopHomeContract.View {
    companion object {
        /**
         * The child position is stored under "position". onFragmentFirstVisible reads it back to
         * pick this fragment's entry in viewModel.shopHomeTabList.
         */
        fun getInstance(childPosition: Int) = OnLineShopHomeFragment().apply {
            arguments = Bundle().apply {
                putInt("position", childPosition)
            }
        }
    }

    /**
     * Kept in a field so onDestroyView removes the same listener instance that initView added.
     */
    private var recyclerViewScr: RecyclerViewOnScrollListener? = null
    private var mPresenter = OnLineShopHomePresenter()

    /**
     * Scoped to the activity, so the tab list and the jump LiveData are shared with the host and
     * with sibling fragments.
     */
    private val viewModel: HomePageViewModel by lazy {
        ViewModelProvider(mActivity).get(HomePageViewModel::class.java)
    }
    /**
     * Set when a tab is selected and cleared only when scrolling goes idle. While it is set,
     * onScrolled does not push tab changes, so the tab strip and the list do not fight over the
     * current tab.
     */
    private var isTabClick = false
    var isSlide = false
    private var topSmoothScroller: TopSmoothScroller? = null
    private var mAdapter = ShopGoodsListAdapter()
    /**
     * Defaults to 0 until onFragmentFirstVisible reads the argument.
     */
    private var currentTabPosition = 0


    override fun getPresenter(): OnLineShopHomePresenter {
        return mPresenter
    }

    override fun initLayoutId() = R.layout.fragment_online_shop_home

    override fun initView() {
        initTabColor()
        // Acts only when the jump's parentId equals this fragment's tab id. For example, with
        // currentTabPosition 1 and tabList[1].id matching, a childId found at mTabList index 3
        // scrolls to section 3. The MMKV jump keys are removed only after a match, so a fragment
        // that does not match leaves them in place.
        viewModel.jump.observe(this, {
            val tabList = viewModel.shopHomeTabList
            if (!tabList.isNullOrEmpty() && tabList.size > currentTabPosition) {
                if (it.parentId == tabList[currentTabPosition].id) {
                    mPresenter.mTabList.find { itt -> itt.id == it.childId }?.let { tabBean ->
                        val index = mPresenter.mTabList.indexOf(tabBean)
                        mPresenter.scrollToPosition(
                            index, mAdapter.data
                        )
                        //滚动后清空跳转数据
                        MMKV.defaultMMKV().remove("jump_shop")
                        MMKV.defaultMMKV().remove("jump_shop_cate_list")
                    }
                }
            }
        })
        recyclerView.linear().adapter = mAdapter
        // The empty view is attached later, in setTabData or showNoData, after data has arrived.
        mAdapter.removeEmptyView()
        topSmoothScroller = TopSmoothScroller(mActivity)
        refreshLayout.setEnableLoadMore(false)
        // Pull-to-refresh reruns the first-visible load, which reads the view model's tab list
        // again. hideDialog ends the refresh.
        refreshLayout.setOnRefreshListener {
            onFragmentFirstVisible()
        }
        slidingTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // During a tab-driven scroll, the tapped tab is set as current again. While the
                // list is still moving, the tap is ignored. Otherwise the presenter maps the tab
                // index to a list position.
                if (isTabClick) slidingTabLayout.currentTab = position
                if (isSlide) return
                isTabClick = true
                mPresenter.scrollToPosition(position, mAdapter.data)
            }

            override fun onTabReselect(position: Int) {

            }

        })
        // The listener holds the fragment only weakly and forwards events to onScrolled and
        // onScrollStateChanged below.
        recyclerViewScr = RecyclerViewOnScrollListener(this)
        recyclerViewScr?.let { recyclerView.addOnScrollListener(it) }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val itemGoodsBean = adapter.getItem(position) as ItemShopGoodsBean
            // Header rows do nothing. A course with is_course "2" opens the group screen. Any
            // other course opens the video list when is_unlock is "1", and otherwise the shop
            // detail by goods_id. Non-course goods always open the shop detail.
            if (!itemGoodsBean.isHeader) {
                itemGoodsBean.itemGoods?.let {
                    if (it.isCourse) {
                        if (it.is_course == "2") {
                            ARouter.getInstance()
                                .build("/course/CourseGroupActivity")
                                .withString("group_id", it.id)
                                .withString("title", it.title)
                                .navigation()
                        } else {
                            if (it.is_unlock == "1") {
                                ARouter.getInstance()
                                    .build("/course/CourseVideoListActivity")
                                    .withString("id", it.id)
                                    .withString("from", "homePage")
                                    .navigation()
                            } else {
                                ARouterUtils.goToShopDetailActivity(it.goods_id)
                            }
                        }
                    } else {
                        ARouterUtils.goToShopDetailActivity(it.goods_id)
                    }
                }
            }
        }
        // Same course routing as a row click, but a non-course item does nothing here.
        mAdapter.setStudyClickListener { item ->
            // The adapter hands over the GoodsItemData itself, not its ItemShopGoodsBean row.
            item.let {
                if (it.isCourse) {
                    if (it.is_course == "2") {
                        ARouter.getInstance()
                            .build("/course/CourseGroupActivity")
                            .withString("group_id", it.id)
                            .withString("title", it.title)
                            .navigation()
                    } else {
                        if (it.is_unlock == "1") {
                            ARouter.getInstance()
                                .build("/course/CourseVideoListActivity")
                                .withString("id", it.id)
                                .withString("from", "homePage")
                                .navigation()
                        } else {
                            ARouterUtils.goToShopDetailActivity(it.goods_id)
                        }
                    }
                }
            }
        }
    }

    override fun onFragmentFirstVisible() {
        // A missing argument falls back to 0. A position outside the tab list loads nothing.
        currentTabPosition = arguments?.getInt("position") ?: 0
        val tabList = viewModel.shopHomeTabList
        if (!tabList.isNullOrEmpty() && tabList.size > currentTabPosition) {
            mPresenter.setTabList(tabList[currentTabPosition].list)
        }
    }

    private fun initTabColor() {
        slidingTabLayout.setIndicatorColor(SkinManager.get().getColor(R.color.blue_3982f7))
        slidingTabLayout.setTextSelectColor(SkinManager.get().getColor(R.color.white_ffffff))
        slidingTabLayout.setTextUnselectColor(SkinManager.get().getColor(R.color.black_666666))
    }

    override fun hideDialog() {
        refreshLayout.finishRefresh()
    }

    override fun setTabData(
        tabList: ArrayList<String>,
        tabDataList: MutableList<ItemShopGoodsBean>, tabPosition: Int
    ) {
        // The strip is shown only for two or more titles, because a single category needs no tabs.
        if (tabList.size > 1) {
            slidingTabLayout.visible()
        } else {
            slidingTabLayout.gone()
        }
        if (tabList.isNotEmpty() && tabDataList.size > 0) {
            mAdapter.setNewInstance(tabDataList)
            slidingTabLayout.setNewData(tabList)
            // Position 0 is skipped because a fresh list already starts at the top. For example,
            // tabPosition 2 with four tabs scrolls to section 2.
            if (tabPosition > 0 && slidingTabLayout.tabCount > tabPosition) {
                mPresenter.scrollToPosition(tabPosition, mAdapter.data)
            }
        } else {
            slidingTabLayout.visibility = View.GONE
            mAdapter.setNewInstance(tabDataList)
        }
        // The same empty view is attached in both branches.
        mAdapter.setEmptyView(
            showNullDataTranView(
                "当前考试暂无课程和图书哦\n" +
                        "先去题库刷刷题吧~"
            )
        )
    }

    override fun showNoData() {
        slidingTabLayout.gone()
        mAdapter.setEmptyView(
            showNullDataTranView(
                "当前考试暂无课程和图书哦\n" +
                        "先去题库刷刷题吧~"
            )
        )
        // Clears any rows left from an earlier load.
        mAdapter.setNewInstance(mutableListOf<ItemShopGoodsBean>())
    }

    override fun scrollToPosition(position: Int) {
        // topSmoothScroller is created in initView, so a call before that starts a scroll with no
        // scroller set.
        topSmoothScroller?.targetPosition = position
        recyclerView?.layoutManager?.startSmoothScroll(topSmoothScroller)
    }

    override fun setCurrentTabByPosition(position: Int) {
        // Positions beyond the strip's tab count are ignored, so a stale presenter index cannot
        // select a missing tab.
        if (slidingTabLayout.tabCount > position) {
            slidingTabLayout.currentTab = position
        }
    }

    /**
     * Reloads goods whenever the fragment resumes, for example after returning from a detail
     * screen.
     */
    override fun onEventResume() {
        //刷新商品列表
        mPresenter.refreshData()
    }

    class RecyclerViewOnScrollListener(fragment: OnLineShopHomeFragment) :
        RecyclerView.OnScrollListener() {

        /**
         * A weak reference, so the registered listener does not keep a destroyed fragment alive.
         */
        var fragmentWeak: WeakReference<OnLineShopHomeFragment>

        init {
            fragmentWeak = WeakReference(fragment)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            fragmentWeak.get()?.onScrolled(recyclerView, dx, dy)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            fragmentWeak.get()?.onScrollStateChanged(recyclerView, newState)
        }
    }

    fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The cast relies on the linear layout manager installed in initView. The first visible
        // row's cate_id lets the presenter choose the matching tab.
        val mLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition()
        if (!isTabClick && !mAdapter.data.isNullOrEmpty() && mAdapter.data.size > firstVisibleItemPosition)
            mPresenter.changeTabByCateId(mAdapter.data[firstVisibleItemPosition].cate_id)
    }

    fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // 0 is RecyclerView.SCROLL_STATE_IDLE. Only then does a tab-driven scroll count as
        // finished and scroll-based tab sync resume.
        isSlide = newState != 0
        if (newState == 0) {
            isTabClick = false
        }
    }

    fun scrollToTop() {
        // Uses the same top-aligned smooth scroller as the section jumps.
        scrollToPosition(0)
    }

    override fun receiveEvent(selectTagEvent: String) {
        // After a night-mode switch, rows are rebound and the strip colours are read from
        // SkinManager again.
        if (selectTagEvent == "night_mode_change") {
            mAdapter.notifyDataSetChanged()
            initTabColor()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the forwarding listener when the view is torn down.
        recyclerViewScr?.let { recyclerView.removeOnScrollListener(it) }
    }

    override fun isUseEmptyView(): Boolean {
        // Lets the base fragment supply the empty view built by showNullDataTranView.
        return true
    }
}

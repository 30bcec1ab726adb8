/*
 * Shows the online question-bank home screen as a tab strip over a ViewPager2, with one child page
 * per tab entry. Tab lists reach the screen through the shared HomePageViewModel's tabList
 * LiveData. checkTabCacheAndLoad fills that LiveData from the user's or the guest's stored lists,
 * and refreshHomeTab rebuilds titles and pages from each list it emits. initView must run first,
 * because it creates the view model and adapter that every later step reads. The page-change
 * callback keeps currentPage and isLastPage in step with the pager, so events, configuration
 * changes and tab styling can restore the selected tab.
 */
package com.cyrolia.module_tiku_online.fragment

import android.app.Activity
import android.content.res.Configuration
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ReflectUtils
import com.cyrolia.lib_model.adapter.ViewPager2FragmentAdapter
import com.cyrolia.lib_model.dialog.HomeADDialog
import com.cyrolia.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineTabInfo
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.extensions.uiThread
import com.cyrolia.lib_model.extensions.waitMillsUI
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.CommonUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.viewmodel.HomePageViewModel
import com.cyrolia.lib_model.widget.SlidingTabLayout2
import com.cyrolia.module_tiku.contract.TiKuHomeOnlineContract
import com.cyrolia.module_tiku.presenter.TiKuHomeOnlinePresenter
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.widget.home.TiKuHomeAddButton
import java.lang.ref.WeakReference

class TiKuHomeOnlineFragment :
    RealVisibleHintBaseFragment<String, TiKuHomeOnlineContract.View, TiKuHomeOnlineContract.Presenter>(),
    TiKuHomeOnlineContract.View {

    var mPresenter: TiKuHomeOnlinePresenter = TiKuHomeOnlinePresenter()
    /**
     * Titles in tab order, cleared and refilled on every refresh so the strip gets one label per
     * page.
     */
    var titleList = ArrayList<String>()
    override fun initLayoutId(): Int = R.layout.fragment_tiku_home_online

    override fun initView() {
        // Pushes the header row below the status bar; the cast assumes the row sits inside a
        // LinearLayout.
        val params = requireView().findViewById<LinearLayoutCompat>(R.id.rl_tiku).layoutParams as LinearLayout.LayoutParams
        params.topMargin = BarUtils.getStatusBarHeight()

        // Scoped to the activity, so other fragments using the same activity as owner share this
        // tab list.
        viewModel = ViewModelProvider(mActivity as ViewModelStoreOwner).get(HomePageViewModel::class.java)
        // viewModel must be set before both calls, since each reaches it through a safe call and
        // would do nothing on null.
        initViewModel()
        initViewPager()
        requireView().findViewById<TiKuHomeAddButton>(R.id.btn_to_selection_tk).clickWithTrigger {
            ARouter.getInstance().build("/online/NewItemBankSelectionActivity").navigation()
        }
    }

    var viewModel: HomePageViewModel? = null
    private fun initViewModel() {
        viewModel?.apply {
            // Every list posted to tabList rebuilds the tabs.
            tabList.observe(this@TiKuHomeOnlineFragment) { tabInfo ->
                uiThread { refreshHomeTab(tabInfo) }
            }
            // Re-applies the last stored list only if it has more entries than the pager's current
            // index, e.g. 3 tabs with page 2 selected rebuilds, while a null list is skipped.
            homeRefreshEvent.observe(this@TiKuHomeOnlineFragment) {
                uiThread {
                    // Qualified because inside apply a bare tabList would resolve to the view
                    // model's LiveData, not this field.
                    val list = this@TiKuHomeOnlineFragment.tabList
                    if (list != null && list.size > this@TiKuHomeOnlineFragment.requireView().findViewById<ViewPager2>(R.id.view_pager).currentItem) {
                        refreshHomeTab(list)
                    }
                }
            }
        }
    }

    var tabList: List<TiKuOnlineTabInfo>? = null
    /**
     * An empty list only clears the titles and keeps the earlier pages and stored list.
     */
    internal fun refreshHomeTab(tabList: List<TiKuOnlineTabInfo>) {
        resetViewPager()
        if (tabList.size > 0) {
            this.tabList = tabList
            val fragments = ArrayList<Fragment>()
            // Index of the tab whose app_type equals the current one; with several matches the
            // last wins, and with none it stays 0.
            var postion = 0
            var tabInfoFirst: TiKuOnlineTabInfo? = null
            tabList.forEachIndexed { index, tabInfo ->
                if (index == 0) {
                    tabInfoFirst = tabInfo
                }
                if (tabInfo.app_type == TiKuOnLineHelper.currentAppType) {
                    postion = index
                }
                titleList.add(tabInfo.short_title.emptyWithDefault(tabInfo.title ?: ""))
                fragments.add(TiKuHomeItemOnlineFragment.getInstance(tabInfo.app_id, tabInfo.app_type, tabInfo.short_title.emptyWithDefault(tabInfo.title ?: "")))
            }
            // When selection lands on the first tab, by match or by default, the helper's current
            // type and id are synced to that entry.
            if (postion == 0 && tabInfoFirst != null) {
                if (tabInfoFirst!!.app_type != TiKuOnLineHelper.currentAppType) {
                    TiKuOnLineHelper.setCurrentTabApptype(tabInfoFirst!!.app_type)
                }
                if (tabInfoFirst!!.app_id != TiKuOnLineHelper.currentAppId) {
                    TiKuOnLineHelper.setCurrentTabAppId(tabInfoFirst!!.app_id)
                }
            }
            // A single page counts as the last page; onPageSelected recomputes the flag
            // afterwards.
            if (fragments.size == 1) isLastPage = true
            mViewPagerAdapter?.setData(fragments)
            // Keeps up to four pages on each side of the current one alive.
            requireView().findViewById<ViewPager2>(R.id.view_pager).offscreenPageLimit = 4
            requireView().findViewById<SlidingTabLayout2>(R.id.tab_tiku).setViewPager(requireView().findViewById<ViewPager2>(R.id.view_pager), titleList.toTypedArray())
            if (fragments.size > postion) {
                requireView().findViewById<SlidingTabLayout2>(R.id.tab_tiku)?.setCurrentTab(postion, false)
                // scroll the selected tab into view once the tab strip has been laid out
                addDispose(waitMillsUI(50) {
                    requireView().findViewById<SlidingTabLayout2>(R.id.tab_tiku)?.scrollToCurrentTab()
                })
                // Styles the selected tab from the view model's list, or an empty list when it has
                // none.
                CommonUtils.setTiKuTabStyle(requireView().findViewById<SlidingTabLayout2>(R.id.tab_tiku), postion, viewModel?.tabList?.value ?: arrayListOf())
            }
        }
    }

    /**
     * Only titles are reset; the adapter's pages are replaced by setData.
     */
    private fun resetViewPager() {
        this.titleList.clear()
    }

    var mViewPagerAdapter: ViewPager2FragmentAdapter? = null
    /**
     * Last selected index, reused by the night-mode event and configuration changes.
     */
    private var currentPage = 0
    private var isLastPage = false
    private var isDragPage = false

    private fun initViewPager() {
        mViewPagerAdapter = ViewPager2FragmentAdapter(childFragmentManager, lifecycle)
        requireView().findViewById<ViewPager2>(R.id.view_pager).adapter = mViewPagerAdapter
        try {
            // Reflection reads the tab layout's mTabsContainer field to add 20 px right padding;
            // any failure is caught and printed, leaving the strip unpadded.
            val mTabLayout = ReflectUtils.reflect(requireView().findViewById<SlidingTabLayout2>(R.id.tab_tiku))
            val linearLayout = mTabLayout.field("mTabsContainer").get<LinearLayout>()
            linearLayout.setPadding(0, 0, 20, 0)
            requireView().findViewById<SlidingTabLayout2>(R.id.tab_tiku).invalidate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after the adapter is attached; posted lists arrive later on the main thread.
        checkTabCacheAndLoad()
        requireView().findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                // State 1 is ViewPager2.SCROLL_STATE_DRAGGING.
                this@TiKuHomeOnlineFragment.isDragPage = state == 1
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Cleared once when the user drags on the last page with zero offset; no code in
                // this class sets it back.
                if (this@TiKuHomeOnlineFragment.isLastPage && this@TiKuHomeOnlineFragment.isDragPage && positionOffsetPixels == 0 && canJumpPage) {
                    canJumpPage = false
                }
            }

            override fun onPageSelected(position: Int) {
                currentPage = position

                // With 4 titles, selecting index 3 marks the last page.
                this@TiKuHomeOnlineFragment.isLastPage = position == titleList.size - 1
                CommonUtils.setTiKuTabStyle(this@TiKuHomeOnlineFragment.requireView().findViewById<SlidingTabLayout2>(R.id.tab_tiku), position, viewModel?.tabList?.value ?: arrayListOf())
            }
        })
    }

    private var canJumpPage = true
    override fun getPresenter(): IPresenter<TiKuHomeOnlineContract.View> = mPresenter

    /**
     * A full refresh flags the course, shop and forum tabs as changed and reloads the lists; a
     * child refresh resets each page's refresh state; a night-mode change restyles the current
     * tab.
     */
    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "ONLINE_REFRESH_TAB" -> {
                viewModel?.setCourseTabChange(true)
                viewModel?.setShopTabChange(true)
                viewModel?.setForumTabChange(true)
                checkTabCacheAndLoad()
            }
            "ONLINE_REFRESH_CHILD_TAB" -> {
                mViewPagerAdapter?.resetAllFragmentRefreshState()
            }
            "night_mode_change" -> {
                CommonUtils.setTiKuTabStyle(requireView().findViewById<SlidingTabLayout2>(R.id.tab_tiku), currentPage, viewModel?.tabList?.value
                    ?: arrayListOf())
            }
        }
    }

    /**
     * Every call in this class omits logout, so when a logged-in user has no lists at all the
     * interest picker opens.
     */
    private fun checkTabCacheAndLoad(logout: Boolean = false) {
        viewModel?.apply {
            if (UserUtils.isOnlyLogin()) {
                val tabserverList = TiKuOnLineHelper.getUserTiKu()
                val tabNativeList = TiKuOnLineHelper.getTouristsTiKu()
                if (tabserverList.isEmpty() && tabNativeList.isEmpty()) {
                    if (logout) ARouter.getInstance().build("/app/WxLoginActivity").withString("from_type_", "welcome").navigation()
                    else gotoChooseInteresting()
                } else if (tabserverList.isEmpty()) {
                    // A user with only a guest list gets it copied to user storage, shown at once,
                    // and saved to the account through a disposable the fragment tracks.
                    TiKuOnLineHelper.setUserTiKu(tabNativeList)
                    this.tabList.postValue(tabNativeList)
                    addDispose(TiKuOnLineHelper.saveTouristsTiKuToUser(tabNativeList) {})
                } else {
                    this.tabList.postValue(tabserverList)
                }
            } else {
                val tabNativeList = TiKuOnLineHelper.getTouristsTiKu()
                // Without login, an empty guest list sends the user to the login screen.
                if (tabNativeList.isEmpty()) ARouter.getInstance().build("/app/WxLoginActivity").navigation()
                else this.tabList.postValue(tabNativeList)
            }
        }
    }

    /**
     * 首页弹窗广告：在题库页上弹出广告窗
     */
    fun handleADBean(bean: ItemAdBean, weakActivity: WeakReference<out Activity>) {
        // Returns without showing anything once the activity has been collected.
        val activity = weakActivity.get() ?: return
        HomeADDialog(activity, bean.img_url, bean.and_url, bean.type).apply {
            show()
            resetDialog()
        }
    }

    private fun gotoChooseInteresting() {
        ARouter.getInstance().build("/online/TiKuOnlineChooseInterestingActivity").navigation()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reselects the remembered tab without animation after the configuration change.
        requireView().findViewById<SlidingTabLayout2>(R.id.tab_tiku).setCurrentTabForce(currentPage, false)
    }

}

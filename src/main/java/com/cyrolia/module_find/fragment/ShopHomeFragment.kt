/*
 * Runs a tabbed shop screen: a tab strip bound to a ViewPager2 whose pages are
 * OnLineShopHomeFragment instances, one per ShopTypeBean that the presenter returns. Tabs are
 * requested on first visibility and on resume events. The presenter answers through showShopTab,
 * which rebuilds titles and pages, stores the list in the shared HomePageViewModel and then checks
 * for a pending course jump. View model observers, the type list activity's result and the page
 * callback all select tabs and keep currentPage in step. The presenter's play record drives the
 * last-played banner.
 */
package com.cyrolia.module_find.fragment

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.cyrolia.lib_model.Constants
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.adapter.ViewPager2FragmentAdapter
import com.cyrolia.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.VideoPlayRecordBean
import com.cyrolia.lib_model.bean.find.ShopTypeBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.extensions.waitMillsUI
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.CommonUtils
import com.cyrolia.lib_model.viewmodel.HomePageViewModel
import com.cyrolia.module_find.R
import com.cyrolia.module_find.contract.ShopHomeContract
import com.cyrolia.module_tiku.presenter.ShopHomePresenter
import kotlinx.android.synthetic.main.fragment_shop_home.*

/**
 * 商店
 */
class ShopHomeFragment : RealVisibleHintBaseFragment<String, ShopHomeContract.View, ShopHomeContract.Presenter>(), ShopHomeContract.View {

    // Created in initViewPager and null before initView runs, so later uses go through safe calls.
    var mViewPagerAdapter: ViewPager2FragmentAdapter? = null
    var mPresenter = ShopHomePresenter()

    // Runs parallel to viewModel.shopHomeTabList; it is cleared and refilled in showShopTab, and
    // its size decides isLastPage.
    var titleList = ArrayList<String>()
    // Written by the page callback and the home-position observer; read when opening the type
    // list, restyling tabs and after configuration changes.
    private var currentPage = 0
    // True only while ViewPager2 reports scroll state 1, which is dragging.
    private var isDragPage: Boolean = false
    private var isLastPage = false

    // Scoped to the activity, so the tab list, shop tabs and flags are shared with other fragments
    // of that activity.
    private val viewModel by lazy { ViewModelProvider(mActivity).get(HomePageViewModel::class.java) }

    override fun initLayoutId() = R.layout.fragment_shop_home

    override fun isUseEmptyView(): Boolean = true

    override fun getPresenter(): IPresenter<ShopHomeContract.View> = mPresenter

    override fun initView() {
        // The params object is changed in place, which moves the tab row below the status bar.
        val params = ll_tab.layoutParams as LinearLayout.LayoutParams
        params.topMargin = BarUtils.getStatusBarHeight()

        iv_all_type.clickWithTrigger {
            // Falls back to an empty id when no list is loaded or currentPage is past its end; for
            // example, a list of 3 with currentPage 3 gives "".
            val appType = viewModel.shopHomeTabList?.let {
                if (it.size > currentPage) it[currentPage].id else ""
            } ?: ""
            // The request code SHOP_TYPE_RQ is matched again in onActivityResult to receive the
            // chosen tab.
            ARouter.getInstance().build("/find/ShopTypeListActivity").withString("app_types", mPresenter.getAppTypesByTiKu(viewModel.tabList.value ?: ArrayList()))
                .withString("tab_id", appType).navigation(mActivity, Constants.RequestCode.SHOP_TYPE_RQ)
        }

        // Acts only when the host shows position 1. If the tabs are flagged as changed it reloads
        // them; otherwise it selects the tab whose app_type matches the current one.
        viewModel.homeCurrentPosition.observe(this) {
            it?.let { id ->
                if (id == 1) {
                    if (viewModel.shopTabChange) {
                        mPresenter.getShopTab(viewModel.tabList.value ?: ArrayList())
                    } else {
                        var scrollError = true
                        viewModel.shopHomeTabList?.forEach { bean ->
                            if (bean.app_type == TiKuOnLineHelper.currentAppType) {
                                currentPage = viewModel.shopHomeTabList!!.indexOf(bean)
                                scrollToPosition(currentPage)
                                scrollError = false
                                // Returning from the observer lambda skips the fallback below, so
                                // the fallback runs only when nothing matched or no list exists.
                                return@observe
                            }
                        }
                        if (scrollError) {
                            currentPage = 0
                            scrollToPosition(0)
                        }
                    }
                }
            }
        }

        // Handles only events with parentPos 1. The stored "jump_shop" key is removed as soon as a
        // tab list exists, even if no tab id matches parentId.
        viewModel.jump.observe(this) {
            if (it.parentPos == 1) {
                viewModel.shopHomeTabList?.let { list ->
                    MMKV.defaultMMKV().remove("jump_shop")
                    if (checkNotEmpty(it.parentId)) {
                        for (s in list) {
                            if (s.id == it.parentId) {
                                val position = list.indexOf(s)
                                // A match past the tab strip's count is skipped, and the loop goes
                                // on to later items.
                                if (tab_tiku.tabCount > position) {
                                    tab_tiku.currentTab = position
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
        initViewPager()
        // The presenter answers through showRecord or hideRecord.
        mPresenter.getMediaPlayRecord()
    }

    private fun initViewPager() {
        // Uses the child fragment manager and this fragment's lifecycle, so the pages live and die
        // with this fragment.
        mViewPagerAdapter = ViewPager2FragmentAdapter(childFragmentManager, lifecycle)
        view_pager.adapter = mViewPagerAdapter
        view_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                isDragPage = state == 1
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentPage = position
                // With an empty title list, size - 1 is -1, so this stays false.
                isLastPage = position == titleList.size - 1
                CommonUtils.setTabStyle(tab_tiku, position)
                mViewPagerAdapter?.let {
                    // Returns the newly selected shop page to its top.
                    val fragment = it.getFragment(position)
                    if (fragment is OnLineShopHomeFragment) {
                        fragment.scrollToTop()
                    }
                }
            }
        })
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Uses an empty list when the shared tab list has no value yet.
        mPresenter.getShopTab(viewModel.tabList.value ?: ArrayList())
    }

    override fun showShopTab(mList: MutableList<ShopTypeBean>, tabPosition: Int) {
        // Clears the flag so that the next home-position event for position 1 selects a tab
        // instead of reloading.
        viewModel.shopTabChange = false
        titleList.clear()
        viewModel.shopHomeTabList = mList
        if (mList.size > 0) {
            val fragments = mutableListOf<Fragment>()
            mList.forEachIndexed { i, it ->
                titleList.add(it.title)
                fragments.add(OnLineShopHomeFragment.getInstance(i))
            }

            mViewPagerAdapter?.setData(fragments)
            view_pager.offscreenPageLimit = 1
            tab_tiku.setViewPager(view_pager, titleList.toTypedArray())

            // With at least two tabs and a target of 0, the strip is moved to 1 and then to 0, so
            // position 0 is applied as a change from another tab. With one tab, or any other
            // target, the tab is set directly.
            if (tabPosition == 0 && titleList.size > 1) {
                tab_tiku.currentTab = 1
                tab_tiku.currentTab = tabPosition
            } else {
                tab_tiku.currentTab = tabPosition
            }
            hideNullLayout()
        } else {
            showNullDataLayout()
        }
        // Runs whether or not any tabs came back.
        checkIsBuyJump()
    }

    private fun scrollToPosition(position: Int) {
        // Positions beyond the tab count are ignored and leave the selection unchanged.
        if (tab_tiku.tabCount > position) {
            tab_tiku.currentTab = position
            CommonUtils.setTabStyle(tab_tiku, position)
        }
    }

    override fun showRecord(record: VideoPlayRecordBean) {
        // checkNullOrEmptyReturn0 maps null or empty ids to "0", so the banner shows only when
        // both the category and media ids are present.
        if (record.cate_id.checkNullOrEmptyReturn0() != "0" && record.meida_id.checkNullOrEmptyReturn0() != "0") {
            tv_last_title.text = record.media_name
            rl_last_play.visible()

            // Each record that arrives replaces the click handlers, which capture that record's
            // ids.
            ll_go_details.clickWithTrigger { mPresenter.goVideoHistory(record.cate_id, record.meida_id) }
            rl_last_close.clickWithTrigger { rl_last_play.gone() }

        } else {
            rl_last_play.gone()
        }
    }

    override fun hideRecord() {
        rl_last_play.gone()
    }

    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "refresh_shop_home" -> {
                // A refresh and a login both re-request tabs through onEventResume.
                postEventResume()
            }
            "login_success" -> { // 登录成功
                postEventResume()
            }
            "night_mode_change" -> {
                CommonUtils.setTabStyle(tab_tiku, currentPage)
            }
            "j_c_g_l" -> {
                checkIsBuyJump()
            }
            "j_c_v_l_l" -> {
                checkIsBuyJump()
            }
            "update_video_history" -> {
                mPresenter.getMediaPlayRecord()
            }
        }
    }

    /**
     * 有待跳转的课程或课程组时延时跳转过去
     */
    fun checkIsBuyJump() {
        // The pending jump fields are read and cleared first, so each jump is used at most once,
        // even when nothing navigates.
        val cateGroupId = TiKuOnLineHelper.jumpCateGroupId
        val cateGroupName = TiKuOnLineHelper.jumpCateGroupName
        TiKuOnLineHelper.jumpCateGroupId = ""
        TiKuOnLineHelper.jumpCateGroupName = ""

        val category = TiKuOnLineHelper.jumpCateId
        TiKuOnLineHelper.jumpCateId = ""

        // A course id takes priority over a course group: if both are pending, only the course
        // opens and the group is dropped.
        if (!TextUtils.isEmpty(category)) {
            showWaitDialog("正在进入\"我的课程\"...")
            // After 1000 ms the dialog is hidden and navigation starts; addDispose registers the
            // timer with the fragment's disposables.
            addDispose(waitMillsUI(1000) {
                hideDialog()
                ARouter.getInstance().build("/course/CourseVideoListActivity").withString("id", category).navigation()
            })
        } else {
            if (checkNotEmpty(cateGroupId)) {
                showWaitDialog("正在进入\"$cateGroupName\"...")
                addDispose(waitMillsUI(1000) {
                    hideDialog()
                    ARouter.getInstance().build("/course/CourseGroupActivity").withString("group_id", cateGroupId)
                        .withString("title", cateGroupName).navigation()
                })
            }
        }
    }

    override fun onEventResume() {
        // Repeats the first-visibility work, which reloads the tab list.
        onFragmentFirstVisible()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constants.RequestCode.SHOP_TYPE_RQ && resultCode == Constants.RequestCode.SHOP_TYPE_RESULT) {
            data?.let { intent ->
                val mCurrentPosition = intent.getIntExtra("position", -1)
                // -1 means the position extra is missing; positions beyond the tab count are
                // ignored too.
                if (mCurrentPosition != -1) {
                    if (tab_tiku.tabCount > mCurrentPosition) tab_tiku.currentTab = mCurrentPosition
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the tracked page to the tab strip after the configuration change.
        tab_tiku.setCurrentTabForce(currentPage, false)
    }
}

/*
 * Builds one subject's online question-bank home page: a top banner ad, an icon menu, a
 * search/scan bar, a floating right-side ad banner and a tabbed ViewPager2 of child pages.
 * initView reads the fragment arguments and wires refresh, pager, menu, app-bar and tab colours.
 * The first time the fragment becomes visible, loadData asks the presenter for ads and tab data.
 * The presenter answers through the View callbacks below, which fill the UI and end the
 * pull-to-refresh. currentQuestionTabList and titleList are rebuilt on every tab result,
 * TiKuOnLineHelper holds cross-page state such as the preselected tab id, pending jump targets and
 * the current app type, and string events from receiveEvent refresh child pages or switch tabs.
 */
package com.cyrolia.module_tiku_online.fragment

import android.animation.ValueAnimator
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.cyrolia.lib_model.Constants
import com.kongzue.dialog.v3.WaitDialog
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.adapter.ViewPager2FragmentAdapter
import com.cyrolia.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.BannerAdBean
import com.cyrolia.lib_model.bean.linetiku.HomeTabResult
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean
import com.cyrolia.lib_model.bean.tiku.QuestionTab
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.extensions.waitMillsUI
import com.cyrolia.lib_model.help.TiKuHomeBannerImageLoader
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.ADJumpUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.viewmodel.HomePageViewModel
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.contract.TiKuHomeItemOnlineContract
import com.cyrolia.module_tiku_online.presenter.TiKuHomeItemOnlinePresenter
import kotlinx.android.synthetic.main.fragment_ti_ku_item_online.*
import kotlin.math.abs

/**
 * 题库首页在线分类页
 */
class TiKuHomeItemOnlineFragment :
    LazyBaseFragmentForVp2<String, TiKuHomeItemOnlineContract.View, TiKuHomeItemOnlineContract.Presenter>(),
    TiKuHomeItemOnlineContract.View {
    /**
     * Created in initViewPager; until then it is null, so the ?. calls on it do nothing.
     */
    var mViewPagerAdapter: ViewPager2FragmentAdapter? = null
    /**
     * Obtained from the activity's ViewModelStore, so this instance is shared with every other
     * fragment of the same activity; it carries isShowTabRefreshLoading, appTypeChange and
     * homeWebAdBean.
     */
    var viewModel: HomePageViewModel? = null
    var mPresenter = TiKuHomeItemOnlinePresenter()
    override fun getPresenter(): IPresenter<TiKuHomeItemOnlineContract.View> = mPresenter
    override fun initLayoutId(): Int = R.layout.fragment_ti_ku_item_online

    /**
     * Filled in initView from the arguments after detailAppId/detailAppType, then passed to every
     * presenter request and child fragment.
     */
    var app_id = ""
    var app_type = ""
    var title: String? = null
    override fun initView() {
        app_id = arguments?.getString("app_id").detailAppId()
        app_type = arguments?.getString("app_type").detailAppType()

        title = arguments?.getString("title").emptyWithDefault("")
        viewModel = ViewModelProvider(mActivity as ViewModelStoreOwner).get(HomePageViewModel::class.java)
        initRefresh()
        initViewPager()
        initHomeMenu()
        initAppBarLayout()
        initTabColor()
        // The search and scan actions need a logged-in user; isLogin() sends a guest to the login screen.
        layout_search_scan.setSearchAndScanClickListener { goSearch ->
            if (UserUtils.isLogin()) {
                if (goSearch) {
                    //跳转搜索
                    ARouter.getInstance().build("/online/HomeSearchActivity")
                        .withString("app_id", app_id).withString("app_type", app_type).navigation()
                } else {
                    //跳转扫一扫
                    ARouter.getInstance().build("/lib_model/ScanQrCodeActivity")
                        .withInt("form_type", Constants.FormType.HOME).navigation()
                }
            }
        }
    }

    /**
     * Baseline absolute app-bar offset for the right-ad animation; 0 means no baseline, so the
     * next offset event records a new one.
     */
    var offsetY = 0
    private fun initAppBarLayout() {
        // Reacts only while the right ad is shown (tag 1, set by showRightAd) and no animation
        // runs. With a baseline of 100, an offset of -106 gives 106-100=6 > 5, so a big ad shrinks
        // and the baseline resets. With a baseline of 40, an offset of -30 gives -10 < -5, so a
        // small ad grows.
        app_bar_layout.addOnOffsetChangedListener { _, verticalOffset ->
            if (home_right_layout.tag == 1 && !isRightAdAnimatorPlaying) {
                // An offset of exactly 0 leaves the baseline at 0, so it is re-recorded on the
                // following event.
                if (offsetY == 0) {
                    offsetY = abs(verticalOffset)
                }

                if (abs(verticalOffset) - offsetY > 5 && adCurrentIsBig) {
                    rightAdAnimator(false)
                    offsetY = 0
                } else if (abs(verticalOffset) - offsetY < -5 && !adCurrentIsBig) {
                    rightAdAnimator(true)
                    offsetY = 0
                }
            }
        }
    }

    private fun initRefresh() {
        val smartRefreshLayout = tiKuRefreshLayout
        // Ads are always reloaded. If no tabs are loaded yet, the classify info is fetched again,
        // which rebuilds every tab through showHomeTabList; otherwise only the visible child page
        // is refreshed.
        smartRefreshLayout.setOnRefreshListener {
            mPresenter.getAdList(app_id, app_type)
            if (currentQuestionTabList.isEmpty()) {
                mPresenter.getClassifyInfo(app_type)
            } else {
                val currentItem = view_pager_item.currentItem
                if (mViewPagerAdapter != null) {
                    mViewPagerAdapter?.refreshFragment(currentItem)
                }
            }
        }
    }

    private fun initHomeMenu() {
        mPresenter.getIconMenu(app_id, app_type)
    }

    private fun initTabColor() {
        tab_tiku_item.setIndicatorColor(SkinManager.get().getColor(R.color.blue_3982f7))
        tab_tiku_item.setTextSelectColor(SkinManager.get().getColor(R.color.white_ffffff))
        tab_tiku_item.setTextUnselectColor(SkinManager.get().getColor(R.color.black_666666))
    }

    /**
     * 顶部广告
     */
    override fun showBannerLayout(bannerBean: BannerAdBean) {
        var smartRefreshLayout = tiKuRefreshLayout
        // finishRefresh is called here, in hideBannerLayout and in showHomeTabList, so the refresh
        // indicator stops whichever result arrives.
        smartRefreshLayout.finishRefresh()
        layout_ad.init(bannerBean)
        layout_ad.setCloseClickListener {
            layout_ad.visibility = View.GONE
        }
    }

    override fun hideBannerLayout() {
        layout_ad.gone()
        var smartRefreshLayout = tiKuRefreshLayout
        smartRefreshLayout.finishRefresh()
    }

    private var haveYearTab = false
    /**
     * resetViewPager clears both lists before they are refilled, so a repeated result does not
     * duplicate titles. The result is cached with saveQuestionTab, and the GOTO_HOME_* events
     * later compute tab indexes from that cache.
     */
    override fun showHomeTabList(result: HomeTabResult?) {
        var smartRefreshLayout = tiKuRefreshLayout
        smartRefreshLayout.finishRefresh()
        showLoadDataNetSuccess()
        resetViewPager()
        if (result != null) {
            TiKuOnLineHelper.saveQuestionTab(app_type, result)
            //判断年份参数是否有效，无效情况，进行删除
            if (result.is_year.checkNullOrEmptyReturn0() == "0") {
                TiKuOnLineHelper.setHomeSelectYear("", app_type.detailAppType())
            }
            // A stored selection of "0" depends on is_real_question and "1" on is_high; the
            // selection is reset when the server turns that option off.
            val homeSelectVod = TiKuOnLineHelper.getHomeSelectVod(app_type.detailAppType())
            if (homeSelectVod.checkNotEmpty()) {
                if (homeSelectVod == "0") {
                    //处理历年真题不可选情况
                    if (result.is_real_question.checkNullOrEmptyReturn0() == "0") {
                        TiKuOnLineHelper.resetHomeSelectVod(app_type.detailAppType())
                    }
                } else if (homeSelectVod == "1") {
                    //处理高频考点不可选情况
                    if (result.is_high.checkNullOrEmptyReturn0() == "0") {
                        TiKuOnLineHelper.resetHomeSelectVod(app_type.detailAppType())
                    }
                }
            }
            var selectAppName = ""
            // Stays -1 unless a tab id matches TiKuOnLineHelper.currentTabTabId; a match clears
            // that id, so the preselection is applied once.
            var hsotIndex = -1
            val mFragments = ArrayList<Fragment>()
            result.tab?.takeIf { it.size > 0 }?.let { list ->
                for (tabData in list.withIndex()) {
                    if ("5" == tabData.value.type) {
                        haveYearTab = true
                    }
                    titleList.add(tabData.value.tabvalue)
                    currentQuestionTabList.add(tabData.value)
                    // Tabs of type "1" get a RandomQuestionFragment; every other type gets a
                    // SubjectFragment built with "default", an empty string and the tab's type and
                    // id.
                    if ("1" == tabData.value.type) {
                        mFragments.add(RandomQuestionFragment.newInstance(tabData.value.type, app_id, app_type))
                    } else {
                        mFragments.add(
                            SubjectFragment.newInstance(
                                app_id,
                                app_type,
                                "default",
                                "",
                                tabData.value.type,
                                tabData.value.id
                            )
                        )
                    }
                    if (tabData.value.id == TiKuOnLineHelper.currentTabTabId) {
                        hsotIndex = tabData.index
                        selectAppName = tabData.value.tabvalue
                        TiKuOnLineHelper.currentTabTabId = ""
                    }
                }
                //首页数据
                mViewPagerAdapter?.setData(mFragments)
                // Keeps up to four pages on each side of the current page alive.
                view_pager_item.offscreenPageLimit = 4
                // Titles and fragments are added in the same loop, so title i always labels
                // fragment i.
                tab_tiku_item.setViewPager(view_pager_item, titleList.toTypedArray())
                //设置tab角标图片
                for (tabData in list.withIndex()) {
                    // A badge is drawn only for a non-empty img_url that RegexUtils accepts as a
                    // URL; position "left" puts it on the left and any other value on the right.
                    if (tabData.value.img_url.checkNotEmpty() && RegexUtils.isURL(tabData.value.img_url)) {
                        tab_tiku_item.showRightImg(
                            tabData.index,
                            tabData.value.img_url,
                            if ("left" == tabData.value.position) true else false
                        )
                    }
                }
                // The tab switch runs after 100 ms, and its disposable is registered with
                // addDispose. If the shared isShowTabRefreshLoading flag is set, it is consumed
                // and a wait dialog naming the tab shows for about 1000 ms.
                if (hsotIndex != -1) {
                    viewModel?.run {
                        if (isShowTabRefreshLoading) {
                            isShowTabRefreshLoading = false
                            WaitDialog.show(mActivity, "正在进入【$selectAppName】")
                            addDispose(waitMillsUI(100) {
                                tab_tiku_item.setCurrentTab(hsotIndex)
                            })
                            addDispose(waitMillsUI(1000) { WaitDialog.dismiss() })
                        } else {
                            addDispose(waitMillsUI(100) { tab_tiku_item.setCurrentTab(hsotIndex) })
                        }
                    }
                }
                // With a single tab the tab strip is hidden and only the page shows.
                if (titleList.size == 1) {
                    tab_tiku_item.gone()
                } else {
                    tab_tiku_item.visible()
                }
                handleIsNeedJump()
            }
        }
    }

    /**
     * Checks the pending jump targets in priority order: sheet group, then sheet id plus type,
     * then rand name. Only the first match shows a one-second wait dialog. The fields are neither
     * cleared nor used to navigate here.
     */
    private fun handleIsNeedJump() {
        if (TiKuOnLineHelper.jumpSheetGroupId.checkNotEmpty()) {
            WaitDialog.show(mActivity, "正在进入${TiKuOnLineHelper.jumpSheetGroupName ?: ""}")
            addDispose(
                waitMillsUI(1000) { WaitDialog.dismiss() }
            )
        } else if (TiKuOnLineHelper.jumpSheetId.checkNotEmpty() && TiKuOnLineHelper.jumpSheetType.checkNotEmpty()) {
            WaitDialog.show(mActivity, "正在进入${TiKuOnLineHelper.jumpSheetName ?: ""}")
            addDispose(
                waitMillsUI(1000) { WaitDialog.dismiss() }
            )
        } else if (TiKuOnLineHelper.jumpRandName.checkNotEmpty()) {
            WaitDialog.show(mActivity, "正在进入${TiKuOnLineHelper.jumpRandName ?: ""}")
            addDispose(
                waitMillsUI(1000) { WaitDialog.dismiss() }
            )
        }
    }

    /**
     * Adapter pages are not touched here; they are replaced by setData in showHomeTabList.
     */
    private fun resetViewPager() {
        currentQuestionTabList.clear()
        titleList.clear()
    }

    /**
     * 当前分类tab列表
     */
    var currentQuestionTabList = mutableListOf<QuestionTab>()

    /**
     * Parallel to currentQuestionTabList; the pull-to-refresh branch uses that list's emptiness to
     * decide whether tabs still need loading.
     */
    var titleList = ArrayList<String>()
    /**
     * Updated by onPageSelected and used to re-sync the tab strip after a configuration change or
     * a return to visibility.
     */
    private var currentPage: Int = 0

    private fun initViewPager() {
        mViewPagerAdapter =
            ViewPager2FragmentAdapter(childFragmentManager, lifecycle)
        view_pager_item.setAdapter(mViewPagerAdapter)
        view_pager_item.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
    }

    /**
     * Payment, answer, card, home-selection and course-purchase events refresh the visible child
     * now and mark the other children to refresh later.
     */
    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "pay_sucess",
            "ADD_USER_ANSWER_SUCCESS",
            "CARD_SELECT_CHANGED" -> {
                refreshCurrentChildTab()
                refreshOtherChildTabState()
            }
            "HOME_SELECT_CHANGED" -> {
                refreshCurrentChildTab()
                refreshOtherChildTabState()
            }
            "GOTO_HOME_YEAR_TAB" -> {
                // Only the subject registered as current in onResume responds.
                if (app_type != TiKuOnLineHelper.currentAppType) {
                    //非相同学科不响应
                    return
                }
                //切换到历年真题
                var index = 0
                // Walks the cached tabs of the current subject, counting only tabs with is_show
                // "1", and stops at the first type "5". Shown types [1, 4, 5] give index 2.
                // Without a type "5", index ends as the count of shown tabs.
                run loop@{
                    TiKuOnLineHelper.getQuestionTab(TiKuOnLineHelper.currentAppType)?.tab?.forEach {
                        if ("1" == it.is_show) {
                            if (it.type == "5") {
                                return@loop
                            }
                            index++
                        }
                    }
                }
                // Skips the switch when the computed index is past the loaded pages.
                if (currentQuestionTabList.size > index) {
                    view_pager_item.setCurrentItem(index)
                }
            }
            "GOTO_HOME_CHAPTER_TAB" -> {
                if (app_type != TiKuOnLineHelper.currentAppType) {
                    //非相同学科不响应
                    return
                }
                //切换到章节练习
                var index = 0
                // Same count as the year-tab case, stopping at the first shown tab of type "4".
                run loop@{
                    TiKuOnLineHelper.getQuestionTab(TiKuOnLineHelper.currentAppType)?.tab?.forEach {
                        if ("1" == it.is_show) {
                            if (it.type == "4") {
                                return@loop
                            }
                            index++
                        }
                    }
                }
                if (currentQuestionTabList.size > index) {
                    view_pager_item.setCurrentItem(index)
                }
            }
            "COURSE_BUY_REFRESH" -> {
                refreshCurrentChildTab()
                refreshOtherChildTabState()
            }
            "night_mode_change" -> {
                // Night-mode change reloads the banner, redraws the menu and reapplies skin
                // colours to the tab strip.
                LogUtils.d("tiku_debug", this, "TiKuHomeItemOnlineFragment.receiveEvent", "夜间模式变化")
                layout_ad.reload()
                home_menu.notifity()
                initTabColor()
            }
        }
    }

    /**
     * 刷新当前fragment数据
     */
    private fun refreshCurrentChildTab() {
        mViewPagerAdapter?.refreshFragment(view_pager_item.currentItem)
    }

    private fun refreshOtherChildTabState() {
        mViewPagerAdapter?.resetAllFragmentRefreshState()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Loading is delayed 100 ms after first visibility, and loadData delays the ad request
        // another 100 ms, so ads are requested about 200 ms in while classify info is requested at
        // about 100 ms.
        addDispose(waitMillsUI(100) { loadData() })
    }

    fun loadData() {
        addDispose(
            waitMillsUI(100) {
                mPresenter.getAdList(app_id, app_type)
            })
        mPresenter.getClassifyInfo(app_type)
    }

    /**
     * Holds the latest right-ad animator so onDestroyView can cancel it.
     */
    private var vValue: ValueAnimator? = null
    override fun onResume() {
        super.onResume()
        // Registers this subject as current in the helper, which the GOTO_HOME_* events compare
        // against, then notifies the shared view model through appTypeChange.
        TiKuOnLineHelper.run {
            TiKuOnLineHelper.setCurrentTabApptype(app_type)
            TiKuOnLineHelper.setCurrentTabAppId(app_id)
        }
        viewModel?.appTypeChange?.postValue(true)
    }

    override fun showHomeMenu(list: List<ItemAdBean>) {
        home_menu.setData(list)
    }

    override fun showSearchAd(list: List<ItemAdBean>) {
        layout_search_scan.setData(list)
    }


    /**
     * A non-empty list shows the ad at full scale, marks it big and not animating, and sets tag 1
     * to enable the scroll animation; an empty list hides it and sets tag 0.
     */
    override fun showRightAd(list: List<ItemAdBean>) {
        if (list.isNotEmpty()) {
            // Closing also sets tag 0, so app-bar scrolling no longer animates the ad.
            home_right_close_img.clickWithTrigger {
                home_right_layout.visibility = View.GONE
                home_right_layout.tag = 0
            }
            val list1 = ArrayList<String>()
            for (item in list) {
                list1.add(item.img_url)
            }
            banner_bottom.setImageLoader(TiKuHomeBannerImageLoader())
            // Autoplay runs only with more than one image, switching every 3000 ms.
            banner_bottom.isAutoPlay(list.size > 1)
            banner_bottom.setDelayTime(3000)
            banner_bottom.setBannerStyle(0)
            banner_bottom.setOnBannerListener { position ->
                if (list.size > position) {
                    ADJumpUtils.jumpActivityNew(
                        list[position].and_url,
                        list[position].type,
                        mActivity
                    )
                }
            }
            banner_bottom.setImages(list1)
            banner_bottom.start()
            home_right_layout.scaleX = 1f
            home_right_layout.scaleY = 1f
            //默认初始值是1，监听变成0不出现
            adCurrentIsBig = true
            isRightAdAnimatorPlaying = false
            home_right_layout.visible()
            home_right_layout.tag = 1
        } else {
            home_right_layout.visibility = View.GONE
            home_right_layout.tag = 0
        }
    }

    /**
     * true-大动画
     */
    private var adCurrentIsBig = true
    private var isRightAdAnimatorPlaying = false
    /**
     * Animates the scale linearly over 500 ms, from 0 to 1 when growing and from 1 to 0 when
     * shrinking. adCurrentIsBig changes at once, while isRightAdAnimatorPlaying clears only when
     * the end value is reached.
     */
    private fun rightAdAnimator(isHuge: Boolean) {
        adCurrentIsBig = isHuge
        isRightAdAnimatorPlaying = true
        vValue = ValueAnimator.ofFloat(if (isHuge) 0f else 1f, if (isHuge) 1f else 0f)
        vValue?.run {
            duration = 500
            addUpdateListener { animation ->
                val v = animation.animatedValue as Float
                home_right_layout.scaleX = v
                home_right_layout.scaleY = v
                // Made visible on every frame, so a grow can start after a finished shrink has
                // hidden the layout.
                home_right_layout.visible()
                if (isHuge && v == 1f) {
                    isRightAdAnimatorPlaying = false
                } else if (!isHuge && v == 0f) {
                    isRightAdAnimatorPlaying = false
                    // A finished shrink removes the layout until a later grow or showRightAd shows
                    // it again.
                    home_right_layout.gone()
                }
            }
            interpolator = LinearInterpolator()
            start()
        }
    }

    override fun loadDataFailed() {
        // The retry action on the error view reruns the full load.
        showLoadDataNetError {
            loadData()
        }
    }

    override fun showPopAd(bean: ItemAdBean) {
        // Only the fragment the user currently sees forwards pop ads to the shared view model.
        if (isUserVisible) {
            viewModel?.homeWebAdBean?.postValue(bean)
        }
    }

    /**
     * 通知首页放弃显示Pop弹框
     */
    override fun passPopAd() {
        // Posting null tells the home page not to show a pop dialog.
        if (isUserVisible) {
            viewModel?.homeWebAdBean?.postValue(null)
        }
    }

    /**
     * When hidden, postEventResume defers the tab-strip re-sync to onEventResume; when visible,
     * the strip is re-synced to currentPage at once.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!isUserVisible) {
            postEventResume() //可见性返回，告知改变
        } else {
            tab_tiku_item?.setCurrentTabForce(currentPage,false)
        }
    }

    /**
     * 不可见--》可见
     */
    override fun onEventResume() {
        // Restores the tab strip to the page the pager last reported.
        tab_tiku_item?.let {
            //可见性返回，告知改变
            tab_tiku_item?.setCurrentTabForce(currentPage,false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 清理掉动画
        vValue?.cancel()
    }

    override fun isUseEmptyView() = true

    companion object {
        /**
         * Stores the three arguments that initView reads back, so they survive fragment
         * recreation.
         */
        fun getInstance(app_id: String, app_type: String, title: String): TiKuHomeItemOnlineFragment {
            val fragment = TiKuHomeItemOnlineFragment()
            val bundle = Bundle()
            bundle.putString("app_id", app_id)
            bundle.putString("app_type", app_type)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }

    }
}

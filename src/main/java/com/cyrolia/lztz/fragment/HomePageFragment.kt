/*
 * Hosts the home screen: a pager that cannot be swiped, holding the online question bank, shop and
 * personal-centre pages, kept in step with a tab bar and an activity-scoped HomePageViewModel. Tab
 * taps move the pager directly, while EventBus events post HomeJumpBean values to the view model's
 * jump LiveData, and the observer in bindVM applies them to the pager. Page changes update the
 * tab, the status bar mode and the view model's current position. A push payload that arrives
 * before initData has run is kept in the fragment arguments and handed to the presenter on the
 * next onResume. homeTaskManager is created in initView and used by initHomeTask in initData; if
 * it is still null, the tasks are skipped.
 */
package com.cyrolia.lztz.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushInterface
import com.aliyun.private_service.PrivateService
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.jaeger.library.StatusBarUtil
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.cyrolia.aliyunplayer.util.NetWatchdog
import com.cyrolia.lib_model.Event.EventMessage
import com.cyrolia.lib_model.VideoGlobal
import com.cyrolia.lib_model.adapter.HomePagerAdapter
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.app.HomeJumpBean
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean
import com.cyrolia.lib_model.download.AliyunDownloadManager
import com.cyrolia.lib_model.extensions.uiThread
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.ADJumpUtils
import com.cyrolia.lib_model.util.AppTypeUtil
import com.cyrolia.lib_model.util.JPushUtils
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.SharePreferencesUserUtil
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.util.Util
import com.cyrolia.lib_model.viewmodel.HomePageViewModel
import com.cyrolia.lib_model.widget.AutoViewpager
import com.cyrolia.lztz.R
import com.cyrolia.lztz.contract.HomePageContract
import com.cyrolia.lztz.help.HomePermissionTask
import com.cyrolia.lztz.help.HomeTaskManager
import com.cyrolia.lztz.help.HomeUpdateTask
import com.cyrolia.lztz.presenter.HomePagePresenter
import com.cyrolia.module_find.fragment.ShopHomeFragment
import com.cyrolia.module_my.fragment.MyHomePageFragment
import com.cyrolia.module_tiku_online.fragment.TiKuHomeOnlineFragment
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.fragment_home_page.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomePageFragment() : BasePresenterFragment<String,HomePageContract.View,HomePageContract.Presenter>() ,HomePageContract.View{
    /**
     * Becomes true once initData has installed the adapter; after that, push intents go straight
     * to the presenter instead of being stored in arguments.
     */
    private var isStartYes: Boolean = false
    var mPresenter: HomePagePresenter = HomePagePresenter()
    /**
     * False means the next onResume will pass the stored push payload to the presenter; it is set
     * true there and reset when a push is stored before start.
     */
    private var isLoadPushMessage: Boolean = false
    var viewModel: HomePageViewModel? = null

    /**
     * Lazy, so mActivity is only read on first use, which is in initView.
     */
    val mNetWatchdog by lazy { NetWatchdog(mActivity) }

    override fun getPresenter(): IPresenter<HomePageContract.View> {
        return mPresenter
    }

    /**
     * The three page fragments are added to the adapter in this order, which fixes pager indices
     * 0, 1 and 2 used by the jump events below.
     */
    var mTiKuFragmentOnline: TiKuHomeOnlineFragment = TiKuHomeOnlineFragment()
    var mShopHomeFragment: ShopHomeFragment = ShopHomeFragment()
    var mMyFragment: MyHomePageFragment = MyHomePageFragment()
    /**
     * When false, the next onPageSelected skips posting the position to the view model and sets
     * the flag back to true.
     */
    var isPostChangeViewMode = true
    /**
     * Holds the answer-submission subscriptions started in onCreate; disposed in onDestroyView.
     */
    private var submitDisposable: CompositeDisposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initJPushAlias()
        // The crash tag is set only when a user ID exists; the ID is passed as an integer.
        if (!TextUtils.isEmpty(UserUtils.getBigUserID())) {
            CrashReport.setUserSceneTag(mActivity, Integer.parseInt(UserUtils.getBigUserID()))
        }
        // Exceptions are only logged, so a failure to start submitting stored answers does not
        // stop fragment creation.
        try {
            submitDisposable = TiKuOnLineHelper.submitAllUserAnswer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView() {
        super.initView()
        // Scoped to the activity, so any fragment that gets HomePageViewModel from the same
        // activity shares this instance and its LiveData.
        viewModel = ViewModelProvider(mActivity).get(HomePageViewModel::class.java)
        homeTaskManager = HomeTaskManager(mActivity)
        bindVM()
        // Kept in a field so onDestroyView can detach the same listener instance.
        pageChangeListener = HomePagePageChangeListener(commonTabLayout, this)
        commonTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                viewpager.setCurrentItem(position, false)
            }
        })
        // Consuming every touch blocks swiping, so pages change only through setCurrentItem.
        viewpager?.setOnTouchListener { _, _ -> return@setOnTouchListener true }
        viewpager?.addOnPageChangeListener(pageChangeListener)
        mNetWatchdog.setNetConnectedListener(object: NetWatchdog.NetConnectedListener{
            override fun onReNetConnected(isReconnect: Boolean) {
                // The home tasks are run again only when the connection comes back after a loss.
                if(isReconnect){
                    homeTaskManager?.execute()
                }
            }
            override fun onNetUnConnected() {
            }
        })
        mNetWatchdog.startWatch()
    }

    var homeTaskManager: HomeTaskManager? = null
    private fun initHomeTask() {
        homeTaskManager?.addTask(HomePermissionTask.getInstance(mActivity))
        homeTaskManager?.addTask(HomeUpdateTask.getInstance(mActivity))
        homeTaskManager?.execute()
    }

    private fun bindVM() {
        viewModel?.let { viewModel ->
            viewModel.homeWebAdBean.observe(this, object : Observer<ItemAdBean> {
                override fun onChanged(t: ItemAdBean?) {
                    // Taken before the UI-thread hop, so the question bank fragment receives only
                    // a weak handle to the activity.
                    val weakActivity = WeakReference(mActivity)
                    t?.let {
                        viewModel.homeWebAdBean.removeObserver(this)
                        uiThread {
                            try {
                                if (viewpager != null) {
                                    // Switches to the question bank page before that page shows
                                    // the ad.
                                    viewpager.currentItem = 0
                                }
                                mTiKuFragmentOnline.handleADBean(t, weakActivity)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                    }
                }
            })

            // Only parentPos is applied here; for example, "jump_person_center" posts
            // HomeJumpBean(2, 1), which selects page 2.
            viewModel.jump.observe(this, Observer {
                try {
                    if (viewpager != null) {
                        viewpager.currentItem = it.parentPos
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            })
        }
    }

    override fun initData() {
        // Uses the activity's fragment manager, not the child fragment manager.
        val homePagerAdapter = HomePagerAdapter(mActivity.supportFragmentManager)
        homePagerAdapter.addFragment(mTiKuFragmentOnline)
        homePagerAdapter.addFragment(mShopHomeFragment)
        homePagerAdapter.addFragment(mMyFragment)
        viewpager.adapter = homePagerAdapter
        viewpager.setNoScroll(true)
        // The limit equals the page count (3), so every page stays alive when it is off screen.
        viewpager.setOffscreenPageLimit(homePagerAdapter.getCount())
        isStartYes = true
        initHomeTask()
        val instance = AliyunDownloadManager.getInstance(mActivity.getApplicationContext())
        // 读取加密参数文件并初始化 PrivateService
        try {
            // The whole asset is read into one buffer and given to PrivateService; on IOException
            // the error is logged and initialisation is skipped.
            val stream = mActivity.assets.open("encryptedApp.dat")
            val buffer = ByteArray(stream.available())
            stream.read(buffer)
            stream.close()
            PrivateService.initService(mActivity,buffer)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // The list is replaced before the database callback appends to it, so records from an
        // earlier load are not kept.
        VideoGlobal.mDownloadMediaLists = ArrayList()
        instance.setDownloadDir(AppTypeUtil.getVideoDownLoadPath())
        instance.findDatasByDb {
            VideoGlobal.mDownloadMediaLists.addAll(it)
        }

    }

    /**
     * Called through the View contract to rebuild the tabs, for example after night mode changes.
     */
    override fun setTabData(tabData:ArrayList<CustomTabEntity>){
        commonTabLayout.setTabData(tabData)
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_home_page
    }
    /**
     * Syncs the tab bar, the status bar and the view model with the page the pager selects.
     */
    class HomePagePageChangeListener(commonTabLayout: com.flyco.tablayout.CommonTabLayout, homeFragment: HomePageFragment) :
        ViewPager.OnPageChangeListener {
        var homeFragmentWeak: HomePageFragment? = null
        var mCommonTabLayout: com.flyco.tablayout.CommonTabLayout = commonTabLayout

        init {
            homeFragmentWeak = WeakReference(homeFragment).get()
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        /**
         * Night mode always gives a dark status bar; otherwise positions 0 to 3 are light and any
         * other position is dark.
         */
        override fun onPageSelected(position: Int) {
            mCommonTabLayout.setCurrentTab(position)
            homeFragmentWeak?.apply {
                when {
                    NightModeUtil.isNightMode() -> {
                        StatusBarUtil.setDarkMode(mActivity)
                    }
                    position == 0 -> {
                        StatusBarUtil.setLightMode(mActivity)
                    }
                    position == 1 -> {
                        StatusBarUtil.setLightMode(mActivity)
                    }
                    position == 2 -> {
                        StatusBarUtil.setLightMode(mActivity)
                    }
                    position == 3 -> {
                        StatusBarUtil.setLightMode(mActivity)
                    }
                    else -> {
                        StatusBarUtil.setDarkMode(mActivity)
                    }

                }
                // With the flag false (set by a shop jump from another page), one position post is
                // skipped and the flag is re-armed.
                if (isPostChangeViewMode) {
                    viewModel?.homeCurrentPosition?.postValue(position)
                } else {
                    isPostChangeViewMode = true
                }

            }
        }
    }

    /**
     * Before initData, the payload is saved and isLoadPushMessage is cleared, so the next onResume
     * delivers it.
     */
    fun handleOpenJPushMessage(intent: Intent?) {
        if (isStartYes) {
            mPresenter.handleOpenJPushMessage(intent?.getStringExtra("jpush_json_str"))
        } else {
            isLoadPushMessage = false
            // Replaces any existing arguments, so only the latest push payload is kept.
            arguments = Bundle().apply {
                putString("jpush_json_str",intent?.getStringExtra("jpush_json_str"))
            }
        }
    }

    lateinit var pageChangeListener: HomePagePageChangeListener
    override fun onDestroyView() {
        // Detaches the listener and stops the watchdog before the view is destroyed.
        viewpager?.removeOnPageChangeListener(pageChangeListener)
        mNetWatchdog.stopWatch()
        submitDisposable?.dispose()
        super.onDestroyView()
    }


    override fun pushJumpNavigate(andUrl: String) {
        ADJumpUtils.jumpActivityNew(andUrl,"",mActivity)
    }

    /**
     * Goes through the view model, so the jump observer in bindVM does the actual page change.
     */
    private fun selectPage(parent: Int, child: Int) {
        viewModel?.jump?.postValue(HomeJumpBean(parent, child))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun homeEvent(event: String) {
        when (event) {
            "j_r_l", "jump_tiku_home", "j_s_g_l", "j_s_d_l" -> {
                selectPage(0, 0)
                viewModel?.homeRefreshEvent?.postValue(0)
            }
            "j_t_h_l" -> {
                selectPage(0, 0)
                viewModel?.apply {
                    isShowTabRefreshLoading = true
                    homeRefreshEvent.postValue(0)
                }
            }
            "jump_shop" -> {
                // True only if the shop page is already showing; otherwise the position post from
                // the coming page change is skipped once.
                isPostChangeViewMode = viewpager?.currentItem == 1
                selectPage(1, 0)
            }
            "jump_tiku" -> {
                selectPage(0, 0)
                viewModel?.homeRefreshEvent?.postValue(0)
            }
            "jump_course_list_for_pay" -> {
                selectPage(1, 0)
            }
            "jump_person_center" -> {
                selectPage(2, 1)
            }
            "night_mode_change" -> {
                mPresenter.updateTabData()
            }
            "login_success"->{
                // User preferences are reset on login, logout and being knocked offline; the push
                // alias is set again after login only when isOnlyLogin holds.
                SharePreferencesUserUtil.getInstance().reset()
                if (UserUtils.isOnlyLogin()) {
                    initJPushAlias()
                }
            }
            "logout_success","be_knocked_down"->{
                SharePreferencesUserUtil.getInstance().reset()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shopTabEvent(msg: EventMessage) {
        when (msg.type) {
            10001 -> {
                isPostChangeViewMode = viewpager?.currentItem == 1
                MMKV.defaultMMKV().encode("jump_shop", msg.msg)
                MMKV.defaultMMKV().encode("jump_shop_cate_list", msg.msg1)
                viewModel?.jump?.postValue(HomeJumpBean(1, 0, msg.msg, msg.msg1))
            }
            else -> {
            }
        }
    }

     /**
      * Sets the push alias, resumes or stops push according to the user setting, uploads tags
      * through the presenter, and signs the user in to analytics.
      */
     private fun initJPushAlias() {
        //设置别名
        JPushUtils.setAlias(mActivity)
        //根据设置开启或停止极光推送
        if (Util.getIsAllowPush()) {
            JPushInterface.resumePush(mActivity)
        } else {
            JPushInterface.stopPush(mActivity)
        }
        //上传极光tag标签
        mPresenter.serviceJPushTag()
        //友盟绑定用户统计
        MobclickAgent.onProfileSignIn(UserUtils.getBigUserID())
    }

    override fun onResume() {
        super.onResume()
        // Runs once per stored payload; a null or missing payload is still passed to the
        // presenter.
        if (!isLoadPushMessage) {
            isLoadPushMessage = true
            mPresenter.handleOpenJPushMessage(arguments?.getString("jpush_json_str"))
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the shop page.
        mShopHomeFragment.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Arguments are always set, but the payload key is added only for a non-empty string, so
         * the first onResume reads null otherwise.
         */
        fun getInstance(pushStr:String) = HomePageFragment().apply {
            Bundle().apply {
                if(!TextUtils.isEmpty(pushStr)){
                    putString("jpush_json_str",pushStr)
                }
               arguments = this
            }

        }
    }
}

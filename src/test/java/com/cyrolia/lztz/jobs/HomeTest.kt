package com.cyrolia.lztz.jobs

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.SPUtils
import com.cyrolia.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.cyrolia.lib_model.dialog.PrivacyProtocolDialog
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.SharedPreferencesUtil
import com.cyrolia.lib_model.help.SqLiteHelper
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.widget.AutoViewpager
import com.cyrolia.lib_model.widget.SlidingTabLayout2
import com.cyrolia.lztz.MyApplication
import com.cyrolia.lztz.R
import com.cyrolia.lztz.activity.HomePageActivity
import com.cyrolia.lztz.activity.SplashActivity
import com.cyrolia.lztz.harness.Screen
import com.cyrolia.lztz.harness.Session
import com.cyrolia.lztz.harness.waitFor
import com.cyrolia.lztz.harness.waitUntil
import com.cyrolia.lztz.help.HomePermissionTask
import com.cyrolia.lztz.help.HomeTaskManager
import com.cyrolia.lztz.help.HomeUpdateTask
import com.cyrolia.lztz.help.IHomeTask
import com.cyrolia.lztz.help.TiKuHomeGuideTask
import com.cyrolia.module_find.adapter.ShopGoodsListAdapter
import com.cyrolia.module_find.fragment.OnLineShopHomeFragment
import com.cyrolia.module_tiku_online.activity.EmployerActivity
import com.cyrolia.module_tiku_online.fragment.TiKuHomeItemOnlineFragment
import com.flyco.tablayout.CommonTabLayout
import lztz.server.ApiServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** Home and its three tabs (A6, B3, E1, G1), privacy consent (A1). */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before
    fun setUp() {
        Session.freshInstall()
        SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.deleteAll()
        // The home tasks are process-wide singletons bound to the first home activity.
        HomePermissionTask.instance = null
        HomeUpdateTask.instance = null
        SPUtils.getInstance().put("permission_show", true)
        SharedPreferencesUtil.getInstance().remove("newRegistrationID")
    }

    @Test
    fun homeOpensOnTheBankTabAndSwitchesToCourseAndMe() {
        Session.login("13800000031", "101", "102")
        AllModelSingleton.leCourseModel.videoPlayRecord("""{"cate_id":"301","meida_id":"3012","media_name":"给药的基本知识"}""").blockingFirst()
        val home = open()
        val pager = home.findViewById<AutoViewpager>(R.id.viewpager)
        assertEquals(0, pager.currentItem)

        // Bank tab: one page per picked bank; the shown bank's sub-tabs come from its classify info.
        val bank = home.mFragment.mTiKuFragmentOnline
        assertTrue(texts(bank).toString(), waitUntil { texts(bank).containsAll(listOf("章节练习", "历年真题", "随机练习")) })
        // The bank tabs: the shown one by its check_title, the others by their short_title.
        assertTrue(waitUntil { texts(bank).containsAll(listOf("护士执业资格考试", "初级护师")) })
        val item = bank.childFragmentManager.fragments.filterIsInstance<TiKuHomeItemOnlineFragment>().first { it.isResumed }
        assertEquals("101", item.app_type)
        // Banner ads of bank 101 (two in the seed) fill a two-slot grid; the menu has its four links.
        assertTrue(waitUntil { countOf(item.requireView().findViewById(R.id.layout_ad), "AdImageContainer") == 2 })
        val menu = item.requireView().findViewById<View>(R.id.home_menu).findViewById<RecyclerView>(R.id.rv_list)
        assertTrue(waitUntil { menu.childCount == 4 })
        // Signed in, a menu link opens its page (the first: the wrong questions).
        menu.getChildAt(0).performClick()
        assertEquals("com.cyrolia.module_tiku_online.activity.WrongQuestionActivity", nextStarted())

        // Course tab, reached by the message the app posts: categories of the user's banks, their goods and courses.
        EventBus.getDefault().post("jump_shop")
        assertTrue(waitUntil { pager.currentItem == 1 })
        val shop = home.mFragment.mShopHomeFragment
        // One tab per bank of the user; the shown bank's list: each category, then its courses or goods.
        val list = { shop.childFragmentManager.fragments.filterIsInstance<OnLineShopHomeFragment>().firstOrNull { it.isResumed }
            ?.view?.findViewById<RecyclerView>(com.cyrolia.module_find.R.id.recyclerView)?.adapter as? ShopGoodsListAdapter }
        assertTrue(waitUntil { (list()?.data?.size ?: 0) > 0 })
        // (each from its own answer, the rows once bound)
        assertTrue(waitUntil { texts(shop).containsAll(listOf("护士资格", "初级护师", "精品课程", "题库会员")) })
        val rows = list()!!.data.map { if (it.isHeader) "[${it.cate_name}]" else it.itemGoods!!.title }
        assertTrue(rows.toString(), rows.containsAll(listOf("[精品课程]", "基础护理学精讲", "护理全程课程合集", "[题库会员]", "护士执业资格题库会员（一年）")))
        // Continue watching: the play record the stand-in keeps for this user.
        assertTrue(waitUntil { texts(shop).contains("给药的基本知识") })

        // Me tab, by its bottom tab: the signed-in user, unread messages, the version check.
        home.findViewById<CommonTabLayout>(R.id.commonTabLayout).let { ((it.getChildAt(0) as ViewGroup).getChildAt(2)).performClick() }
        assertTrue(waitUntil { pager.currentItem == 2 && texts(home.mFragment.mMyFragment).any { it.startsWith("乐在题中 v") } })
        // The profile, the unread count and the version check each come in their own answer.
        val me = { texts(home.mFragment.mMyFragment) }
        assertTrue(waitUntil { me().contains(UserUtils.getUserName()) })
        assertTrue(waitUntil { me().contains("新消息") })
        assertTrue(waitUntil { me().contains("乐在题中 v1.0.1") })
        assertTrue(waitUntil { me().contains("发现新版本") })
    }

    @Test
    fun nightModeSwitchesInPlaceAndTheHomeRepaints() {
        Session.login("13800000033", "101")
        val home = open()
        val bankTabs = home.mFragment.mTiKuFragmentOnline.requireView().findViewById<SlidingTabLayout2>(R.id.tab_tiku)
        assertTrue(waitUntil { bankTabs.tabCount > 0 })
        EventBus.getDefault().post("jump_person_center")
        val me = waitFor { home.mFragment.mMyFragment.view }
        val label = me.findViewById<TextView>(R.id.tv_night_mode)
        // 夜间 on the Me tab: stored, the label flips, and the home's listeners repaint with night colours.
        me.findViewById<View>(R.id.ll_night_mode).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(NightModeUtil.isNightMode())
        assertEquals("白天", label.text)
        assertEquals(Color.parseColor("#999999"), bankTabs.getTitleView(0)!!.currentTextColor)
        // 白天 (past the click guard): back to day colours; the same home all along, and its posted work runs without a throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        me.findViewById<View>(R.id.ll_night_mode).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(NightModeUtil.isNightMode())
        assertEquals("夜间", label.text)
        assertEquals(Color.parseColor("#000000"), bankTabs.getTitleView(0)!!.currentTextColor)
        assertFalse(home.isDestroyed)
    }

    @Test
    fun updateCheckSaysUpdateOrNoUpdateByVersion() {
        // Installed 101, the stand-in's latest 120: the home update task prompts (app's CustomUpdateParser).
        open()
        assertTrue(waitUntil { updatePrompt() != null })
        assertEquals("是否升级到 1.2.0 版本？", shadowOf(updatePrompt()).title)

        // Installed 120: no prompt; the task reports "no new version" and the queue goes on.
        setUp()
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        info.versionCode = 120
        shadowOf(app.packageManager).installPackage(info)
        ShadowDialog.reset()
        val home = open()
        assertTrue(waitUntil { ApiServer.requests().any { it["path"] == "home/get_update_version" && it["version"] == "120" } })
        assertTrue(waitUntil { HomeUpdateTask.instance?.isNeedCheck == false && !home.mFragment.homeTaskManager!!.isExecuting })
        assertNull(updatePrompt())
        EventBus.getDefault().post("jump_person_center")
        assertTrue(waitUntil { texts(home.mFragment.mMyFragment).contains("乐在题中 v1.0.1 已经是最新版本") })
    }

    @Test
    fun privacyAgreeGoesOnAndRefuseCloses() {
        // Agree: stored, the other SDKs start, the next screen opens (login: nobody signed in, no bank picked).
        UserUtils.setUserAgreePrivacyPolicy(false)
        val initDone = MyApplication::class.java.getDeclaredField("isInitOtherSDK").apply { isAccessible = true }
        initDone.set(null, false)
        val (splash, privacy) = privacyDialogOn()
        assertTrue(Screen.texts(privacy.window!!.decorView).any { it.contains("《隐私政策》") })
        privacy.findViewById<View>(com.cyrolia.lib_model.R.id.rb_agree).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(UserUtils.getUserAgreePrivacyPolicy())
        assertTrue(initDone.get(null) as Boolean)
        assertEquals("com.cyrolia.lztz.activity.WxLoginActivity", nextStarted())

        // Refuse: nothing stored, the splash closes without going on.
        UserUtils.setUserAgreePrivacyPolicy(false)
        initDone.set(null, false)
        val (splash2, privacy2) = privacyDialogOn()
        privacy2.findViewById<View>(com.cyrolia.lib_model.R.id.tv_un_agree).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(UserUtils.getUserAgreePrivacyPolicy())
        assertFalse(initDone.get(null) as Boolean)
        assertTrue(splash2.isFinishing)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun guestSeesPickedBanksOrIsSentToLogin() {
        // Without a bank and without login the bank tab sends the user to log in.
        val empty = open()
        assertEquals("com.cyrolia.lztz.activity.WxLoginActivity", nextStarted())
        empty.finish()
        // A guest's banks (kept on the device) make the tabs; the menu links send a guest to log in.
        Session.tourist("201")
        val home = open()
        val bank = home.mFragment.mTiKuFragmentOnline
        assertTrue(waitUntil { texts(bank).containsAll(listOf("初级药士考试", "章节练习", "随机练习")) })
        assertFalse(texts(bank).contains("历年真题"))
        val menu = bank.childFragmentManager.fragments.filterIsInstance<TiKuHomeItemOnlineFragment>().first().requireView()
            .findViewById<View>(R.id.home_menu).findViewById<RecyclerView>(R.id.rv_list)
        assertTrue(waitUntil { menu.childCount == 4 })
        menu.getChildAt(0).performClick()
        assertEquals("com.cyrolia.lztz.activity.WxLoginActivity", nextStarted())
    }

    @Test
    fun homeStartSavesPushTagsUploadsKeptAnswersAndOpensThePush() {
        val uid = Session.login("13800000032", "101")
        // An answer kept on the device (its upload failed earlier).
        SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.insertOrReplace(
            OnlineUserAnswerCacheBean("1001", "A", "B", "0", "", uid, "", "101", "t101a", "", "1"))
        val push = Intent(RuntimeEnvironment.getApplication(), HomePageActivity::class.java).putExtra("jpush_json_str", """{"type":"2"}""")
        open(push)
        assertTrue(waitUntil { ApiServer.requests().any { it["path"] == "classify/addanswer" } })
        assertTrue(waitUntil { SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.loadAll().isEmpty() })
        assertTrue(waitUntil { ApiServer.requests().any { it["path"] == "classify/add_wrong_answer" && it["tab_key_id"] == "t101a" } })
        assertTrue(waitUntil { ApiServer.requests().any { it["path"] == "user/save_registration" && it["app_types"] == "101" } })
        // A push of type 2 (a message) opens the messages.
        assertEquals("com.cyrolia.module_my.activity.MessageActivity", nextStarted())
    }

    /** A6: the bank home's guide task, shown on the first launch, lets the home tasks after it run on a later one. */
    @Test
    fun bankGuideShownOnceLetsLaterTasksRun() {
        val ran = mutableListOf<Int>()
        for (launch in 0..1) {
            val page = Robolectric.buildActivity(EmployerActivity::class.java).setup().get()
            HomeTaskManager(page).apply {
                addTask(TiKuHomeGuideTask.getInstance(page))
                addTask(object : IHomeTask {
                    override fun isNeedExecute() = true
                    override fun interrupt() {}
                    override fun execute(next: () -> Unit) { ran += launch; next() }
                })
            }.execute()
            ShadowLooper.idleMainLooper()
            page.findViewById<View>(R.id.rb_yes)?.performClick()
        }
        assertEquals(listOf(0, 1), ran)
    }

    private fun open(intent: Intent? = null): HomePageActivity {
        val home = Robolectric.buildActivity(HomePageActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return home
    }

    /** The update prompt the XUpdate stand-in shows (an AlertDialog), if any. */
    private fun updatePrompt(): AlertDialog? = Screen.showingDialogs().filterIsInstance<AlertDialog>().firstOrNull()

    /** A new splash past its signature check, and the privacy dialog it shows (not one an earlier splash showed). */
    private fun privacyDialogOn(): Pair<SplashActivity, PrivacyProtocolDialog> {
        // The launcher stops at the signature check under Robolectric; its consent step is reached from there.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Screen.dialogWith("请前往官方渠道下载正版 app")?.dismiss()
        val before = Screen.showingDialogs()
        SplashActivity::class.java.getDeclaredMethod("startPage").apply { isAccessible = true }.invoke(splash)
        ShadowLooper.idleMainLooper()
        val shown = { Screen.showingDialogs().filterIsInstance<PrivacyProtocolDialog>().firstOrNull { it !in before } }
        assertTrue(waitUntil { shown() != null })
        return splash to shown()!!
    }

    private fun texts(f: Fragment) = Screen.texts(f.requireView())

    private fun all(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { all(root.getChildAt(it)) } else emptyList()

    private fun countOf(root: View, cls: String) = all(root).count { it.javaClass.simpleName == cls }

    /** The class of the next activity started (waits: ARouter may start it from its thread pool). */
    private fun nextStarted(): String? {
        val shadow = shadowOf(RuntimeEnvironment.getApplication())
        waitUntil { shadow.peekNextStartedActivity() != null }
        return shadow.nextStartedActivity?.component?.className
    }
}

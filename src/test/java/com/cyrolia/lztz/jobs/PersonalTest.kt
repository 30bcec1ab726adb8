/*
 * Robolectric tests that drive the personal-centre screens, the web pages and the link router,
 * checking their results on screen, in started intents and in what ApiServer recorded or now
 * returns. Each test starts from Session.freshInstall, may log in or enter as a guest, and opens
 * screens through open(), which records every controller in opened so tearDown can destroy them.
 * Taps go through click(), which first moves the main looper's clock past the app's double-tap
 * guard. Activities the app starts are never run by Robolectric: a test takes the intent from the
 * shadow application (or from the starting activity's shadow) and opens it itself.
 */
package com.cyrolia.lztz.jobs

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.cyrolia.lib_model.activity.CustomerWebViewActivity
import com.cyrolia.lib_model.activity.LeaveMessageActivity
import com.cyrolia.lib_model.activity.LocalWebViewActivity
import com.cyrolia.lib_model.activity.PhotoViewActivity
import com.cyrolia.module_tiku.activity.NewsDetailActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.cyrolia.lib_model.activity.WebViewActivity
import com.cyrolia.lib_model.dialog.PrivacyProtocolDialog
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ADJumpUtils
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lztz.R
import com.cyrolia.lztz.activity.HomePageActivity
import com.cyrolia.lztz.activity.WxLoginActivity
import com.cyrolia.lztz.harness.Screen
import com.cyrolia.lztz.harness.Session
import com.cyrolia.lztz.harness.waitFor
import com.cyrolia.lztz.harness.waitUntil
import com.cyrolia.module_my.activity.AboutActivity
import com.cyrolia.module_my.activity.CustomCenterActivity
import com.cyrolia.module_my.adapter.CustomCategoryAdapter
import com.cyrolia.module_my.fragment.SettingFragment
import com.cyrolia.lib_model.bean.personal.CustomIssueTypeBean
import androidx.recyclerview.widget.RecyclerView
import com.cyrolia.module_my.activity.AccountCancellationActivity
import com.cyrolia.module_my.activity.DelevopActivity
import com.cyrolia.module_my.activity.EditUserInfoActivity
import com.cyrolia.module_my.activity.FeedBackActivity
import com.cyrolia.module_my.activity.FunctionIntroductionActivity
import com.cyrolia.module_my.activity.SettingActivity
import com.cyrolia.module_tiku_online.activity.EmployerActivity
import com.suke.widget.SwitchButton
import lztz.server.ApiServer
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** Personal centre and web pages (G2 profile, G3 settings, G4 feedback, G5 service centre, G6 FAQ page, G7 about, G8 function intro, G9 cancel account, G10 developer options, H1 web pages, H2-H4 news/photo/leave-message pages, H5 server links). */
@RunWith(RobolectricTestRunner::class)
class PersonalTest {

    /**
     * Read on each use. shadowOf(app) holds the queue of activities started through the
     * application context; activities started through an activity context are read from that
     * activity's shadow instead, as in serverLinksOpenTheirTargets.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every controller built by open() lands here, in opening order, so tearDown can destroy them
     * after the test.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        Session.freshInstall()
    }

    @After
    fun tearDown() {
        // Newest first, so a screen opened from another goes before it. Each call is wrapped in
        // runCatching because a controller may already be destroyed (the news test destroys one
        // itself), and one failure must not leave the rest running.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    @Test
    fun profileEditOfTheEmployerIsSavedAndShown() {
        // login returns the user id that info() needs to read the profile back from ApiServer.
        val uid = Session.login("13800001201")
        val edit = open(EditUserInfoActivity::class.java)
        click(edit, R.id.edit_user_info_gongzuodanwei)
        // Polls until the edit screen has asked for a result. The same intent is handed back to
        // receiveResult below, so the result matches that request.
        val forResult = waitFor { shadowOf(edit).nextStartedActivityForResult }
        assertEquals(EmployerActivity::class.java.name, forResult.intent.component?.className)
        val employer = open(EmployerActivity::class.java, forResult.intent)
        // The name is typed with spaces around it. The displayed and stored name below has none,
        // so the trimming happens somewhere between this field and the edit screen.
        employer.findViewById<EditText>(R.id.editText).setText("  协和医院 ")
        click(employer, R.id.sureBtn)
        assertEquals(204, shadowOf(employer).resultCode)
        // Feeds the employer screen's result code and intent back by hand, since nothing returns
        // results between Robolectric activities on its own.
        shadowOf(edit).receiveResult(forResult.intent, 204, shadowOf(employer).resultIntent)
        assertEquals("协和医院", edit.findViewById<TextView>(R.id.user_gongzuodanwein_name).text.toString())
        // saved by the stand-in: the profile the server returns carries it, and a new screen shows it
        assertTrue(waitUntil { info(uid).work_unit_hospital == "协和医院" })
        // A second edit screen loads the profile anew, so the name it shows has come back from
        // ApiServer rather than from the first screen's state.
        val again = open(EditUserInfoActivity::class.java)
        assertEquals("协和医院", again.findViewById<TextView>(R.id.user_gongzuodanwein_name).text.toString())
        // an edit the server refuses (reset, it no longer knows the account) says so
        ApiServer.reset()
        click(again, R.id.edit_user_info_gongzuodanwei)
        // This time the result is built by hand with the employer_name extra instead of running
        // EmployerActivity again.
        shadowOf(again).receiveResult(waitFor { shadowOf(again).nextStartedActivityForResult }.intent, 204, Intent().putExtra("employer_name", "北京医院"))
        assertTrue(waitUntil { Screen.dialogWith("✕ 您的账号已在其他设备登录，请重新登录") != null })
    }

    @Test
    fun settingsSwitchesReachTheStandInAndLogoutClearsTheUser() {
        val uid = Session.login("13800001202")
        val setting = open(SettingActivity::class.java)
        setting.findViewById<SwitchButton>(R.id.switch_button).toggle(false)
        // Turning the first switch off must reach the server as is_remove_wrong "1", read back
        // through the profile.
        assertTrue(waitUntil { info(uid).is_remove_wrong == "1" })
        setting.findViewById<SwitchButton>(R.id.switch_push_button).toggle(false)
        // Lets the push switch's handler run before the push library's state is checked.
        ShadowLooper.idleMainLooper()
        assertTrue(JPushInterface.isPushStopped(app))
        click(setting, R.id.setting_logout_btn)
        // The logout confirmation reuses the dialog layout whose confirm id is
        // dialog_delete_address_confrim.
        waitFor { Screen.dialogWith(R.id.dialog_delete_address_confrim) }.findViewById<View>(R.id.dialog_delete_address_confrim).performClick()
        assertTrue(waitUntil { !UserUtils.isOnlyLogin() })
        // After logout the big user id reads "0".
        assertEquals("0", UserUtils.getBigUserID())
    }

    @Test
    fun clearingAnswersEmptiesTheBanksCountsOnTheStandIn() {
        val uid = Session.login("13800001206", "101")
        TiKuOnLineHelper.setCurrentTabApptype("101")
        val le = AllModelSingleton.leModel
        // Seeds two answers, for questions 1011 and 1012 under tab 1011, and blocks until the
        // server has them.
        le.addUserAnswer("0", "101", uid, "[{\"question_id\":\"1011\",\"answer\":\"A\"},{\"question_id\":\"1012\",\"answer\":\"B\"}]", "1011").blockingFirst()
        // Sums the right and wrong counts of chapter 10110, reading a missing count as "0": right
        // "1" and wrong "1" give 2, and null and null give 0.
        fun answered() = le.getHomeChapterList(tab_key_id = "1011", app_id = "0", app_type = "101").blockingFirst().list!!
            .first { it.id == "10110" }.let { (it.right_count ?: "0").toInt() + (it.wrong_count ?: "0").toInt() }
        assertEquals(2, answered())
        // what the settings' two confirmation dialogs end in (they need the bank's home tabs cached)
        val setting = open(SettingActivity::class.java)
        (setting.supportFragmentManager.findFragmentById(R.id.contentFrame) as SettingFragment).getPresenter().clearAllQuestionHistory(true)
        // The request log shows the delete reached the server for bank 101, and the chapter counts
        // then fall to zero.
        assertTrue(waitUntil { ApiServer.requests().any { it["path"] == "classify/delete_answer" && it["app_type"] == "101" } })
        assertTrue(waitUntil { answered() == 0 })
    }

    @Test
    fun feedbackEmptyIsRefusedBlankIsRefusedByTheServerAndARealOneIsStored() {
        Session.login("13800001203")
        val page = open(FeedBackActivity::class.java)
        // Only toasts after this mark count, so a message from an earlier step cannot satisfy a
        // later wait.
        var toasts = Screen.toastMark()
        click(page, R.id.tv_submit)
        assertTrue(waitUntil { "反馈内容不能为空" in Screen.toastsSince(toasts) })
        // Spaces pass the app's empty check and reach the server, which answers with a different
        // message.
        page.findViewById<EditText>(R.id.et_content).setText("   ")
        toasts = Screen.toastMark()
        click(page, R.id.tv_submit)
        assertTrue(waitUntil { "请填写反馈内容" in Screen.toastsSince(toasts) })
        assertFalse(page.isFinishing)
        page.findViewById<EditText>(R.id.et_content).setText("题目解析打不开")
        click(page, R.id.tv_submit)
        // Each poll moves the main looper 200 ms on, so a finish that is posted with a delay gets
        // to run.
        assertTrue(waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); page.isFinishing })
        // Filtering by content leaves out the blank submission, which also reached the server;
        // exactly one request carries the real text.
        assertEquals(1, ApiServer.requests().count { it["path"] == "home/add_feedback" && it["content"] == "题目解析打不开" })
    }

    @Test
    fun serviceCentreShowsTheStandInsHoursAndHotIssuesAndDials() {
        // Expected values come from the same model the screen uses, so nothing about the server's
        // data is hard-coded.
        val info = AllModelSingleton.leAppModel.getBeforeOrAfterCustomInfo().blockingFirst()
        // Only entries with is_show "1" are expected in the hot list.
        val shown = AllModelSingleton.leAppModel.getHotIssueList().blockingFirst().count { it.is_show == "1" }
        val page = open(CustomCenterActivity::class.java)
        assertTrue(waitUntil { page.findViewById<TextView>(R.id.tv_child_title).text.toString() == info.working_hours })
        val rv = page.findViewById<RecyclerView>(R.id.rv_issue_hot_list)
        // The adapter mixes row types, so only CustomIssueTypeBean rows are counted.
        assertTrue(waitUntil { (rv.adapter as CustomCategoryAdapter).data.count { it is CustomIssueTypeBean } == shown })
        click(page, R.id.ll_before_custom)
        val dial = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial intent's data is "tel:" followed by the service number from the model.
        assertEquals("tel:" + info.telephone_service_number, dial.dataString)
    }

    @Test
    fun faqPageAddsTheNightFlagAndDialsTheStandInsNumber() {
        val info = AllModelSingleton.leAppModel.getBeforeOrAfterCustomInfo().blockingFirst()
        // The route starts the activity; its intent is caught from the queue and opened by hand.
        ARouterUtils.goToCustomerWebViewActivity("https://example.com/faq?id=3")
        val intent = waitFor { shadowOf(app).nextStartedActivity }
        val page = open(CustomerWebViewActivity::class.java, intent)
        assertEquals("问题详情", page.findViewById<TextView>(R.id.tv_title).text.toString())
        // web_view is a container here, and its first child is the real WebView.
        val inner = page.findViewById<ViewGroup>(R.id.web_view).getChildAt(0) as WebView
        // The URL already has a query, so the flag is appended with "&".
        assertEquals("https://example.com/faq?id=3&is_night=0", shadowOf(inner).lastLoadedUrl)
        // The dial button gets its listener only once the service info has arrived, so the test
        // waits for it.
        assertTrue(waitUntil { page.findViewById<View>(R.id.ll_before_custom).hasOnClickListeners() }) // the stand-in answered
        click(page, R.id.ll_before_custom)
        assertEquals("tel:" + info.telephone_service_number, waitFor { shadowOf(app).nextStartedActivity }.dataString)
    }

    @Test
    fun aboutPageLinkOpensTheInAppWebPageWithItsJsBridge() {
        val about = open(AboutActivity::class.java)
        click(about, R.id.rl_x_y)
        val web = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        val page = open(WebViewActivity::class.java, web)
        assertEquals("用户使用协议", page.findViewById<TextView>(R.id.tv_title).text.toString())
        val inner = page.findViewById<ViewGroup>(R.id.web_view).getChildAt(0) as WebView
        assertEquals(web.getStringExtra("web_view_url"), shadowOf(inner).lastLoadedUrl)
        (shadowOf(inner).getJavascriptInterface("android") as WebViewActivity.InJavaScript).backFinish()
        assertTrue(page.isFinishing)
    }

    @Test
    fun newsPhotoAndLeaveMessagePagesOpenByTheirRoutes() {
        ARouter.getInstance().build("/module_tiku/NewsDetailActivity")
            .withString("web_view_title", "考试资讯").withString("web_view_url", "https://example.com/news/1").navigation()
        val news = open(NewsDetailActivity::class.java, waitFor { shadowOf(app).nextStartedActivity })
        assertEquals("考试资讯", news.findViewById<TextView>(R.id.tv_title).text.toString())
        val inner = news.findViewById<ViewGroup>(R.id.web_view).getChildAt(0) as WebView
        assertEquals("https://example.com/news/1", shadowOf(inner).lastLoadedUrl)
        // An image tap on the next news page (the page's JS bridge) opens the viewer once: the closed page no longer listens.
        opened.last().pause().stop().destroy()
        val next = open(NewsDetailActivity::class.java, Intent(app, NewsDetailActivity::class.java).putExtra("web_view_title", "考试资讯").putExtra("web_view_url", "https://example.com/news/2"))
        val bridge = shadowOf(next.findViewById<ViewGroup>(R.id.web_view).getChildAt(0) as WebView).getJavascriptInterface("android")
        // Empties the queue so that only starts caused by the bridge call are counted.
        shadowOf(app).clearNextStartedActivities()
        (bridge as NewsDetailActivity.InJavaScript).get("""{"arr":["img/a.png","img/b.png"],"index":"1"}""")
        ShadowLooper.idleMainLooper()
        // generateSequence drains the queue until it returns null, so the count is every activity
        // started, which must be exactly 1.
        assertEquals(1, generateSequence { shadowOf(app).nextStartedActivity }.count())

        ARouter.getInstance().build("/module_model/PhotoViewActivity")
            .withSerializable("list", arrayListOf("img/a.png", "img/b.png", "img/c.png")).withInt("currentPosition", 1).navigation()
        val photos = open(PhotoViewActivity::class.java, waitFor { shadowOf(app).nextStartedActivity })
        assertEquals("2/3", photos.findViewById<TextView>(R.id.text).text.toString())

        ARouter.getInstance().build("/lib_model/LeaveMessageActivity").navigation()
        // The leave-message page must not close itself on opening.
        assertFalse(open(LeaveMessageActivity::class.java, waitFor { shadowOf(app).nextStartedActivity }).isFinishing)
    }

    @Test
    fun functionIntroAndLocalAgreementPageOpenFromTheirLinks() {
        val setting = open(SettingActivity::class.java)
        click(setting, R.id.setting_function_introduction_layout)
        val intro = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(FunctionIntroductionActivity::class.java.name, intro.component?.className)
        // The url is the start data's image, which the launch stored; the page shows that image.
        assertEquals(ApiServer.start() + "img/start/gnsm.png", intro.getStringExtra("url"))
        val introPage = open(FunctionIntroductionActivity::class.java, intro)
        assertTrue(Screen.texts(introPage.window.decorView).contains("功能介绍"))
        // The image loads asynchronously, so the test waits for a drawable.
        assertTrue(waitUntil { introPage.findViewById<ImageView>(R.id.function_introduction_img).drawable != null })

        // The dialog's callback is empty; only its text's link is used.
        val dialog = PrivacyProtocolDialog(setting) {}
        dialog.show()
        val text = dialog.findViewById<TextView>(R.id.tv_content).text as Spanned
        // The first clickable span in the agreement text is tapped directly, as a touch on the
        // link would be.
        text.getSpans(0, text.length, ClickableSpan::class.java).first().onClick(dialog.findViewById(R.id.tv_content))
        val local = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(LocalWebViewActivity::class.java.name, local.component?.className)
        val page = open(LocalWebViewActivity::class.java, local)
        assertEquals("用户协议", page.findViewById<TextView>(R.id.tv_title).text.toString())
        // Unlike the other web pages, here web_view is itself the WebView.
        assertEquals(local.getStringExtra("web_view_url"), shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun cancelAccountNeedsTheNoticeAndTheAccountsOwnPhone() {
        val uid = Session.login("13800001205")
        val page = open(AccountCancellationActivity::class.java)
        var toasts = Screen.toastMark()
        // Without the notice ticked, the cancel button only shows a toast.
        click(page, R.id.rb_confirm_cancel)
        assertTrue(waitUntil { "请勾选\"我已认真阅读账号注销须知\"" in Screen.toastsSince(toasts) })
        click(page, R.id.ll_check)
        click(page, R.id.rb_confirm_cancel)
        // In this dialog the cancel id carries the confirm action.
        waitFor { Screen.dialogWith(R.id.dialog_delete_address_cancel) }.findViewById<View>(R.id.dialog_delete_address_cancel).performClick() // "确定注销"
        ShadowLooper.idleMainLooper()
        // A number other than the logged-in 13800001205 is refused, and the user stays logged in.
        page.findViewById<EditText>(R.id.et_phone).setText("13800001299")
        toasts = Screen.toastMark()
        click(page, R.id.rb_next)
        assertTrue(waitUntil { "该手机号不是当前账号已验证的手机号，请修改后重试" in Screen.toastsSince(toasts) })
        assertTrue(UserUtils.isOnlyLogin())
        page.findViewById<EditText>(R.id.et_phone).setText("13800001205")
        click(page, R.id.rb_next)
        assertTrue(waitUntil { !UserUtils.isOnlyLogin() })
        // After cancellation the profile lookup fails.
        assertTrue(runCatching { info(uid) }.isFailure) // the stand-in no longer knows the account
    }

    @Test
    fun developerOptionsOpenFromTheHiddenSettingsEntry() {
        val setting = open(SettingActivity::class.java)
        // The entry is tapped directly, whether or not it is visible.
        click(setting, R.id.setting_develope_layout)
        val dev = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(DelevopActivity::class.java.name, dev.component?.className)
        assertTrue(open(DelevopActivity::class.java, dev).findViewById<View>(R.id.btn_make_record).isShown)
    }

    @Test
    fun serverLinksOpenTheirTargets() {
        // Logs in with banks 101 and 102, so the link below can switch to 102.
        Session.login("13800001204", "101", "102")
        TiKuOnLineHelper.setCurrentTabApptype("101")
        val ctx = open(AboutActivity::class.java)
        // A Router link: cl_n is the route, app_type switches the current bank (101 to 102 here),
        // and is_l=1 makes it login-only.
        ADJumpUtils.jumpActivityNew("lztz1://Router?cl_n=/my/FeedBackActivity&app_type=102&is_l=1", "", ctx)
        val routed = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(FeedBackActivity::class.java.name, routed.component?.className)
        assertEquals("102", routed.getStringExtra("app_type"))
        assertEquals("102", TiKuOnLineHelper.currentAppType)

        // An Event link with jump_tiku opens the home page.
        ADJumpUtils.jumpActivityNew("lztz1://Event?ev_c=jump_tiku", "", ctx)
        assertEquals(HomePageActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component?.className)

        // lztz2 opens the rest of the link, query included, in the in-app web page.
        ADJumpUtils.jumpActivityNew("lztz2://https://example.com/page?id=7", "", ctx)
        val web = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        assertEquals("https://example.com/page?id=7", web.getStringExtra("web_view_url"))

        ADJumpUtils.jumpActivityNew("lztz2://https://example.com/page", "", ctx) // a web link with no query opens too
        assertEquals("https://example.com/page", waitFor { shadowOf(app).nextStartedActivity }.getStringExtra("web_view_url"))

        // lztz3 hands the link to an ACTION_VIEW intent started through ctx, so it is read from
        // ctx's shadow.
        ADJumpUtils.jumpActivityNew("lztz3://https://example.com/page?id=8", "", ctx)
        val browser = waitFor { shadowOf(ctx).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://example.com/page?id=8", browser.dataString)

        // The text after "?" goes to the clipboard, and the weixin app is then started by package.
        ADJumpUtils.jumpActivityNew("weixin://?lztz_kefu", "", ctx)
        assertEquals("lztz_kefu", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals("com.tencent.mm", waitFor { shadowOf(ctx).nextStartedActivity }.component?.packageName)
    }

    @Test
    fun loginOnlyLinkSendsAGuestToLoginInstead() {
        // Enters as a guest on bank 101.
        Session.tourist("101")
        val ctx = open(AboutActivity::class.java)
        // Clears earlier starts so only this link's starts are checked.
        shadowOf(app).clearNextStartedActivities()
        ADJumpUtils.jumpActivityNew("lztz1://Router?cl_n=/my/FeedBackActivity&is_l=1", "", ctx)
        assertEquals(WxLoginActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component?.className)
        // The guest gets only the login page, not the feedback page as well.
        assertNull(shadowOf(app).nextStartedActivity)
        // With is_l=0 the same route opens even for a guest.
        ADJumpUtils.jumpActivityNew("lztz1://Router?cl_n=/my/FeedBackActivity&is_l=0", "", ctx)
        assertEquals(FeedBackActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component?.className)
    }

    // ---- helpers ----

    /** The profile as the stand-in now returns it. */
    private fun info(uid: String) = AllModelSingleton.leModel.getUserInfo(uid, UserUtils.getToken()).blockingFirst()

    /**
     * Uses a plain intent for the class unless one is given. setup() runs create through resume,
     * and idling lets the work the screen posted on start run.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        val a = Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()
        ShadowLooper.idleMainLooper()
        return a
    }

    /** A tap, past the app's double-tap guard (600 ms). */
    private fun click(a: Activity, id: Int) {
        // 700 ms of main-looper time is past the 600 ms guard, so taps in a row are not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        a.findViewById<View>(id).performClick()
        // Runs what the tap posted before the test checks its effects.
        ShadowLooper.idleMainLooper()
    }
}

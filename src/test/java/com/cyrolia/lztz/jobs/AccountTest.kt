package com.cyrolia.lztz.jobs

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.service.JPushMessageReceiver
import com.alibaba.android.arouter.launcher.ARouter
import com.cyrolia.lib_model.help.ArouterParams
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.SpMMKVUtil
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lztz.R
import com.cyrolia.lztz.activity.BeKnockedDownActivity
import com.cyrolia.lztz.activity.HomePageActivity
import com.cyrolia.lztz.activity.MessageLoadingActivity
import com.cyrolia.lztz.activity.OtherPhoneVerificationActivity
import com.cyrolia.lztz.activity.PhoneVerificationActivity
import com.cyrolia.lztz.activity.WxLoginActivity
import com.cyrolia.lztz.harness.Screen
import com.cyrolia.lztz.harness.Session
import com.cyrolia.lztz.harness.WeChat
import com.cyrolia.lztz.harness.waitFor
import com.cyrolia.lztz.harness.waitUntil
import com.cyrolia.lztz.wxapi.WXEntryActivity
import com.cyrolia.module_tiku_online.activity.NewItemBankSelectionActivity
import com.cyrolia.module_tiku_online.activity.TiKuOnlineChooseInterestingActivity
import lztz.server.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** Account jobs (A2 WeChat login, A3 one-tap binding, A4 SMS login, A7 pushes, A8 kicked offline, B1/B2 bank choice). */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Session.freshInstall()
    }

    /** Screens still open are closed: they stay subscribed to the process-wide EventBus otherwise. */
    @After
    fun tearDown() = closeAll()

    private fun closeAll() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    private val opened = mutableListOf<ActivityController<*>>()

    @Test
    fun smsLoginWithImageCaptchaSignsInAndAsksForBanks() {
        val screen = open(OtherPhoneVerificationActivity::class.java)
        type(screen, R.id.et_o_p_v_code_phone, "13800000041")
        click(screen, R.id.tv_o_p_v_get_code)
        // The image captcha: the user reads the picture and types its digits; a match sends the SMS code.
        val dialog = waitFor { Screen.dialogWith(R.id.dialog_verify_input_code) }
        dialog.findViewById<EditText>(R.id.dialog_verify_input_code).setText(ApiServer.lastCaptcha())
        val sms = waitFor { ApiServer.lastSmsCode("13800000041") }
        waitUntil { !dialog.isShowing } // the dialog closes once the answer is posted back
        assertFalse(dialog.isShowing)
        // The code as the phone received it.
        type(screen, R.id.et_o_p_v_verify_code, sms)
        click(screen, R.id.tv_o_p_v_login_btn)
        // A new account has no banks yet: the bank choice opens (welcome flow).
        val next = nextStarted()
        assertEquals(TiKuOnlineChooseInterestingActivity::class.java.name, next?.component?.className)
        assertEquals("welcome", next?.getStringExtra("from_type_"))
        assertTrue(UserUtils.isOnlyLogin())
        val uid = SpMMKVUtil.user.decodeString("big_user_id")
        assertEquals(uid, ApiServer.requests().last { it["path"] == "user/getuserinfo" }["user_id"])
        assertEquals("138****0041", SpMMKVUtil.user.decodeString("user_local_phone"))
    }

    @Test
    fun wrongCaptchaWrongOrEmptySmsCodeOrAnotherPhoneIsRefused() {
        val screen = open(OtherPhoneVerificationActivity::class.java)
        // Not a phone number: no captcha is asked for.
        type(screen, R.id.et_o_p_v_code_phone, "1380000")
        var toasts = Screen.toastMark()
        click(screen, R.id.tv_o_p_v_get_code)
        assertTrue(waitUntil { "请输入正确的手机号" in Screen.toastsSince(toasts) })
        type(screen, R.id.et_o_p_v_code_phone, "13800000042")
        click(screen, R.id.tv_o_p_v_get_code)
        val dialog = waitFor { Screen.dialogWith(R.id.dialog_verify_input_code) }
        val captcha = dialog.findViewById<EditText>(R.id.dialog_verify_input_code)
        // A wrong captcha keeps the dialog and sends nothing (the dialog checks the answer itself, as it is typed).
        captcha.setText(wrong(ApiServer.lastCaptcha()))
        ShadowLooper.idleMainLooper()
        assertTrue(dialog.isShowing)
        assertNull(ApiServer.lastSmsCode("13800000042"))
        captcha.setText(ApiServer.lastCaptcha())
        val sms = waitFor { ApiServer.lastSmsCode("13800000042") }
        // Empty, wrong code, or a phone other than the one the code went to: refused before any login request.
        for ((phone, code, expected) in listOf(
            Triple("13800000042", "", "请输入验证码"),
            Triple("13800000042", wrong(sms), "请输入验证码"),
            Triple("13800000043", sms, "输入手机号码与获取验证码手机号码不符"))) {
            type(screen, R.id.et_o_p_v_code_phone, phone)
            type(screen, R.id.et_o_p_v_verify_code, code)
            toasts = Screen.toastMark()
            click(screen, R.id.tv_o_p_v_login_btn)
            assertTrue(expected, waitUntil { expected in Screen.toastsSince(toasts) })
        }
        assertTrue(ApiServer.requests().none { it["path"] == "user/login" })
        assertFalse(UserUtils.isOnlyLogin())
    }

    @Test
    fun wechatLoginOfABoundUserGoesHomeWithTheirBanks() {
        val uid = Session.login("13800000045", "101", "201", openid = "oA2bound")
        forgetLogin()
        val login = open(WxLoginActivity::class.java)
        // The agreement must be ticked first; WeChat itself isn't on this device.
        click(login, R.id.xll_wx_login)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.ll_l_agreement_des).visibility)
        click(login, R.id.ll_w_l_agreement)
        assertTrue(login.findViewById<CheckBox>(R.id.verify_code_check_box).isChecked)
        val toasts = Screen.toastMark()
        click(login, R.id.xll_wx_login)
        assertTrue(waitUntil { "您还未安装微信客户端" in Screen.toastsSince(toasts) })
        // WeChat's part: the user allowed the login, WeChat answers the app's WXEntryActivity with a code.
        Robolectric.buildActivity(WXEntryActivity::class.java, WeChat.authorizes("oA2bound")).setup()
        assertEquals(HomePageActivity::class.java.name, nextStarted()?.component?.className)
        assertEquals(uid, SpMMKVUtil.user.decodeString("big_user_id"))
        assertEquals(listOf("101", "201"), TiKuOnLineHelper.getUserTiKu().map { it.app_type })
        assertTrue(login.isFinishing)
    }

    @Test
    fun newWechatUserBindsThePhoneByOneTap() {
        simNumber("13800000046")
        val login = open(WxLoginActivity::class.java)
        Robolectric.buildActivity(WXEntryActivity::class.java, WeChat.authorizes("oA3new")).setup()
        // wxlogin answers 206 (no phone yet): the phone comes from one-tap, then the account is made.
        val next = nextStarted()
        assertEquals(TiKuOnlineChooseInterestingActivity::class.java.name, next?.component?.className)
        assertTrue(login.isFinishing)
        assertEquals("138****0046", SpMMKVUtil.user.decodeString("user_local_phone"))
        assertEquals("微信用户3new", SpMMKVUtil.user.decodeString("nickname"))
        val bind = ApiServer.requests().last { it["path"] == "user/login" }
        assertEquals("oA3new", bind["weicode"])
    }

    @Test
    fun phoneOfAnotherWechatAnswers207AndWithoutSimTheSmsScreenOpens() {
        Session.login("13800000047", "101", openid = "oA3old")
        forgetLogin()
        // 207: the phone is bound to another WeChat account; the dialog names it and offers another phone.
        simNumber("13800000047")
        val login = open(WxLoginActivity::class.java)
        Robolectric.buildActivity(WXEntryActivity::class.java, WeChat.authorizes("oA3other")).setup()
        val dialog = waitFor { Screen.dialogWith(R.id.tv_c_p_w_phone) }
        assertTrue(Screen.texts(dialog.window!!.decorView).joinToString().contains("学员0047"))
        assertFalse(UserUtils.isOnlyLogin())
        dialog.findViewById<View>(R.id.tv_c_p_w_phone).performClick()
        val sms = nextStarted()
        assertEquals(OtherPhoneVerificationActivity::class.java.name, sms?.component?.className)
        assertEquals("oA3other", sms?.getStringExtra(ArouterParams.WxParams.OPEN_ID))
        assertTrue(login.isFinishing)
        closeAll()
        // No SIM number: no one-tap, straight to SMS verification with the WeChat account's name.
        simNumber(null)
        open(WxLoginActivity::class.java)
        Robolectric.buildActivity(WXEntryActivity::class.java, WeChat.authorizes("oA3nosim")).setup()
        val next = nextStarted()
        assertEquals(OtherPhoneVerificationActivity::class.java.name, next?.component?.className)
        assertEquals("微信用户osim", next?.getStringExtra(ArouterParams.WxParams.NAME))
    }

    @Test
    fun bankChoiceSavesThePickedBanksAndOpensHome() {
        Session.login("13800000048", *emptyArray<String>())
        val intent = Intent(app, TiKuOnlineChooseInterestingActivity::class.java).putExtra("from_type_", "welcome")
        val choice = open(TiKuOnlineChooseInterestingActivity::class.java, intent)
        val banks = choice.findViewById<RecyclerView>(R.id.rv_tiku_choose)
        waitUntil { Screen.rowsBound(banks) && banks.childCount > 1 } // the rows once bound
        // Nothing picked: refused.
        val toasts = Screen.toastMark()
        click(choice, R.id.btn_sure)
        assertTrue(waitUntil { "最少选择1个题库" in Screen.toastsSince(toasts) })
        // Pick the second bank of the first group.
        banks.getChildAt(1).performClick()
        click(choice, R.id.btn_sure)
        assertEquals(HomePageActivity::class.java.name, nextStarted()?.component?.className)
        assertEquals(listOf("102"), TiKuOnLineHelper.getUserTiKu().map { it.app_type })
        assertEquals(listOf("102"), AllModelSingleton.leModel.getUserTiKuClassify().blockingFirst().list.map { it.app_type })
        assertTrue(choice.isFinishing)
    }

    @Test
    fun addedBankIsSavedAndTappingItSwitchesToItButTheLastCantBeRemoved() {
        Session.login("13800000051", "101")
        val pick = open(NewItemBankSelectionActivity::class.java)
        val banks = pick.findViewById<RecyclerView>(R.id.rv_right_group)
        // The first group's banks: 101 (already mine) and 102.
        assertTrue(waitUntil { banks.childCount >= 2 })
        val toasts = Screen.toastMark()
        banks.getChildAt(0).performClick()
        assertTrue(waitUntil { "至少保留1个题库" in Screen.toastsSince(toasts) })
        banks.getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        // My banks on top: tapping the added one (second row, once laid out: the tap goes where it is) saves the list and switches to it.
        tap(pick, waitFor { pick.findViewById<ViewGroup>(R.id.ll_select_tiku).getChildAt(1)?.takeIf { it.isLaidOut && !it.isLayoutRequested } })
        assertTrue(waitUntil { pick.isFinishing })
        assertEquals("102", TiKuOnLineHelper.getCurrentTabApptype())
        assertEquals(listOf("101", "102"), TiKuOnLineHelper.getUserTiKu().map { it.app_type })
        assertEquals(listOf("101", "102"), AllModelSingleton.leModel.getUserTiKuClassify().blockingFirst().list.map { it.app_type })
    }

    @Test
    fun loginElsewhereKicksThisDeviceOffAndOffersReLogin() {
        Session.login("13800000049", "101")
        // The same account signs in on another device: this device's token stops working (208).
        val le = AllModelSingleton.leModel
        le.getLoginImgCode().blockingFirst()
        le.getMessageCode("13800000049", ApiServer.lastCaptcha()).blockingFirst()
        le.messageCodeRegister("13800000049", ApiServer.lastSmsCode("13800000049"), "", "", "").blockingFirst()
        assertTrue(runCatching { le.getUserTiKuClassify().blockingFirst() }.isFailure)
        // The 208 answer opens home with the kick-out push; home signs out and shows the kicked-out screen.
        val home = nextStarted()!!
        assertEquals(HomePageActivity::class.java.name, home.component?.className)
        open(HomePageActivity::class.java, home)
        val kicked = waitFor { nextStartedOf(BeKnockedDownActivity::class.java) }
        assertFalse(UserUtils.isOnlyLogin())
        val screen = open(BeKnockedDownActivity::class.java, kicked)
        assertEquals("账号下线提醒", screen.findViewById<android.widget.TextView>(R.id.tv_message).text.toString())
        screen.findViewById<View>(R.id.btn_re_login).performClick()
        val relogin = nextStarted()
        assertEquals(WxLoginActivity::class.java.name, relogin?.component?.className)
        assertEquals("welcome", relogin?.getStringExtra("from_type_"))
    }

    @Test
    fun openedPushGoesHomeAndOnToTheMessages() {
        Session.login("13800000050", "101")
        // JPush's part: the user taps a notification of a new message (type 2).
        app.sendBroadcast(Intent(JPushMessageReceiver.ACTION).setPackage(app.packageName)
            .putExtra(JPushMessageReceiver.EXTRA_EVENT, "opened").putExtra(JPushMessageReceiver.EXTRA_EXTRAS, """{"type":"2"}"""))
        val home = waitFor { nextStartedOf(HomePageActivity::class.java) }
        assertEquals("""{"type":"2"}""", home.getStringExtra("jpush_json_str"))
        open(HomePageActivity::class.java, home)
        assertNotNull(waitFor { nextStartedOf(com.cyrolia.module_my.activity.MessageActivity::class.java) })
        // A vendor channel opens MessageLoadingActivity with the notification's JSON: its extras go home the same way.
        val vendor = Intent(app, MessageLoadingActivity::class.java)
            .putExtra("JMessageExtra", """{"msg_id":"1","rom_type":1,"n_title":"t","n_content":"c","n_extras":{"type":"7"}}""")
        open(MessageLoadingActivity::class.java, vendor)
        val fromVendor = waitFor { nextStartedOf(HomePageActivity::class.java) }
        assertEquals("""{"type":"7"}""", fromVendor.getStringExtra("jpush_json_str"))
        // A push that merely arrives acts only when it is the kick-out (type 1) of a signed-in user.
        shadowOf(app).clearNextStartedActivities()
        for (type in listOf("2", "1")) app.sendBroadcast(Intent(JPushMessageReceiver.ACTION).setPackage(app.packageName)
            .putExtra(JPushMessageReceiver.EXTRA_EVENT, "arrived").putExtra(JPushMessageReceiver.EXTRA_EXTRAS, """{"type":"$type"}"""))
        assertEquals("""{"type":"1"}""", nextStarted()?.getStringExtra("jpush_json_str"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** A vendor notification whose payload is not JSON still goes home and closes the loading screen. */
    @Test
    fun unreadablePushPayloadStillGoesHome() {
        val loading = open(MessageLoadingActivity::class.java, Intent(app, MessageLoadingActivity::class.java).putExtra("JMessageExtra", "您有一条新消息"))
        assertNotNull(waitFor { nextStartedOf(HomePageActivity::class.java) })
        assertTrue(loading.isFinishing)
    }

    @Test
    fun phoneVerificationOpensByItsRouteAndSwitchesToTheSmsForm() {
        ARouter.getInstance().build("/app/PhoneVerificationActivity").navigation()
        val intent = nextStarted()!!
        assertEquals(PhoneVerificationActivity::class.java.name, intent.component?.className)
        val screen = open(PhoneVerificationActivity::class.java, intent)
        click(screen, R.id.rb_p_v_submit)
        val dialog = waitFor { Screen.dialogWith(R.id.tv_c_p_w_phone) }
        assertTrue(Screen.texts(dialog.window!!.decorView).joinToString().contains("asdaasd"))
        dialog.findViewById<View>(R.id.tv_c_p_w_phone).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(screen.findViewById<View>(R.id.et_o_p_v_code_phone).isShown)
    }

    // ---- helpers ----

    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        val a = Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()
        ShadowLooper.idleMainLooper()
        return a
    }

    /** Signed out on this device (the account stays on the server). */
    private fun forgetLogin() {
        SpMMKVUtil.user.clearAll()
        TiKuOnLineHelper.deleteUserTiKu()
        shadowOf(app).clearNextStartedActivities()
    }

    /** The SIM's own number, which one-tap reads (null: no number). */
    private fun simNumber(number: String?) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setLine1Number(number)
    }

    private fun type(a: Activity, id: Int, text: String) {
        a.findViewById<EditText>(id).setText(text)
    }

    /** A tap, past the app's double-tap guard (600 ms). */
    private fun click(a: Activity, id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        a.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** A finger tap on the view (for views that take clicks from touch positions). */
    private fun tap(a: Activity, v: View) {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val x = at[0] + v.width / 2f
        val y = at[1] + v.height / 2f
        val t = SystemClock.uptimeMillis()
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        ShadowLooper.idleMainLooper()
    }

    private fun wrong(code: String) = code.map { if (it == '9') '0' else it + 1 }.joinToString("")

    /** The next activity started (waits: navigation may come from an IO thread). */
    private fun nextStarted(): Intent? {
        val shadow = shadowOf(app)
        waitUntil { shadow.peekNextStartedActivity() != null }
        return shadow.nextStartedActivity
    }

    /** Skips other starts up to one of [cls]. */
    private fun nextStartedOf(cls: Class<*>): Intent? {
        val shadow = shadowOf(app)
        while (true) {
            val i = shadow.nextStartedActivity ?: return null
            if (i.component?.className == cls.name) return i
        }
    }
}

package com.cyrolia.lztz.harness

import android.content.Intent
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.RestartUtils
import com.cyrolia.lztz.wxapi.WXEntryActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import lztz.server.ApiServer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command (start.sh): boots the app, opens the launcher activity or the one named by
 * -Dstart.activity (then the launch has already passed the splash and stored its start data, as on a device), prints what
 * is on the screen and writes a screenshot to -Dstart.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 phone, the screenshot's size
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val named = System.getProperty("start.activity").orEmpty()
        val intent = if (named.isEmpty()) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        } else {
            RestartUtils.getInstance().appStatus = 2
            Session.launched()
            // START_PHONE=<phone>: the run is signed in as that user (the SMS login against the stand-in).
            System.getenv("START_PHONE")?.takeIf { it.isNotEmpty() }?.let { Session.login(it) }
            // START_ORDERS=<goods ids>: that user has ordered these goods (awaiting payment).
            System.getenv("START_ORDERS")?.split(',', ' ')?.filter { it.isNotEmpty() }?.let { Session.order(*it.toTypedArray()) }
            // Past the launch a bank has been picked (the splash sends a newcomer to the picker first).
            if (TiKuOnLineHelper.getUserTiKu().isEmpty() && TiKuOnLineHelper.getTouristsTiKu().isEmpty()) Session.tourist("101")
            Intent(app, Class.forName(named)).apply {
                // name=value words after the screen (start.sh) are the intent's string extras.
                System.getProperty("start.extras").orEmpty().split(' ').filter { '=' in it }
                    .forEach { putExtra(it.substringBefore('='), it.substringAfter('=')) }
            }
        }
        var activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
        settle(activity)
        // WeChat's part, for a run of the login screen with START_WECHAT=<openid>: WeChat answers the
        // login request for that WeChat user; the run then shows the screen the app went to.
        System.getenv("START_WECHAT")?.takeIf { it.isNotEmpty() }?.let { openid ->
            shadowOf(app).clearNextStartedActivities()
            settle(Robolectric.buildActivity(WXEntryActivity::class.java, WeChat.authorizes(openid)).setup().get())
            generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull()?.let { next ->
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
                settle(activity)
            }
        }
        val text = Screen.describe(activity)
        val png = File(System.getProperty("start.png", "target/screen.png"))
        Screen.screenshot(activity, png)
        File(System.getProperty("start.out", "target/screen.txt")).writeText(text + "screenshot: ${png.absolutePath}\n")
    }

    /**
     * Data comes from the API stand-in on IO threads and is posted to the main looper: let it land, the looper's clock
     * moving as the tests' wait moves it, so work posted with a delay (a list's first load) runs too. Any screen can be
     * named, so there is no one thing to wait for: at least 3 s, then until the requests, the started screens and what
     * [screen] and the dialogs show have stayed the same for 1 s (a loaded machine answers later), at most 20 s.
     */
    private fun settle(screen: android.app.Activity) {
        val start = System.currentTimeMillis()
        var last: Any? = null
        var since = start
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            val now = System.currentTimeMillis()
            val state = listOf(ApiServer.requests().size, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity(),
                Screen.showingDialogs().map { d -> d.window?.let { Screen.texts(it.decorView) } },
                Screen.texts(screen.window.decorView))
            if (state != last) { last = state; since = now }
            if (now - start >= 20_000 || now - start >= 3000 && now - since >= 1000) return
            Thread.sleep(20)
        }
    }
}

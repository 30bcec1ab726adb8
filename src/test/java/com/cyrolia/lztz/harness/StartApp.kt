package com.cyrolia.lztz.harness

import android.content.Intent
import com.cyrolia.lib_model.util.RestartUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start command (start.sh): boots the app, opens the launcher activity or the one named by
 * -Dstart.activity (then the launch has already passed the splash, as on a device), prints what
 * is on the screen and writes a screenshot to -Dstart.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val named = System.getProperty("start.activity").orEmpty()
        val intent = if (named.isEmpty()) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        } else {
            RestartUtils.getInstance().appStatus = 2
            Intent(app, Class.forName(named))
        }
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val text = Screen.describe(activity)
        val png = File(System.getProperty("start.png", "target/screen.png"))
        Screen.screenshot(activity, png)
        File(System.getProperty("start.out", "target/screen.txt")).writeText(text + "screenshot: ${png.absolutePath}\n")
    }
}

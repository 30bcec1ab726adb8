/*
 * Robolectric checks of the app's start-up: the launcher shows the signature dialog and starts no
 * other screen, the Application's start chain sets up its singletons, launch count and ARouter
 * routes, and SignCheck matches an installed certificate by its SHA1 fingerprint. Each test gets a
 * new Application through the harness.
 */
package com.cyrolia.lztz

import android.content.pm.PackageInfo
import android.content.pm.Signature
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.util.SignCheck
import com.alibaba.android.arouter.launcher.ARouter
import com.cyrolia.lztz.activity.HomePageActivity
import com.cyrolia.lztz.activity.SplashActivity
import com.cyrolia.lztz.harness.Screen
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherStopsAtTheSignatureCheck() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs the work the splash posted to the main looper, so the signature check has shown its
        // dialog before the lookup below.
        ShadowLooper.idleMainLooper()
        val dialog = Screen.dialogWith("请前往官方渠道下载正版 app")
        assertNotNull("the signature dialog shows", dialog)
        // The dialog is found by the same visible text that is then asserted, so this checks the
        // text sits in the dialog's own view tree.
        assertTrue(Screen.texts(dialog!!.window!!.decorView).contains("请前往官方渠道下载正版 app"))
        // Nothing was started past the check.
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun applicationStartChainRan() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is LztzApplication)
        assertNotNull(MyApplication.getMyApplication())
        assertEquals(app, BaseApplication.context())
        // UIComponentStartup (after LoggerStartup initialised MMKV) counts the launches.
        assertEquals(1, MMKV.defaultMMKV().decodeInt("start_count", 0))
        // BaseApplication initialised ARouter: the app's routes resolve to their screens.
        ARouter.getInstance().build("/app/HomePageActivity").navigation(app)
        assertEquals(HomePageActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun signCheckComparesTheCertificateSha1() {
        val app = RuntimeEnvironment.getApplication()
        val cert = byteArrayOf(1, 2, 3, 4, 5)
        val info: PackageInfo = app.packageManager.getPackageInfo(app.packageName, 0)
        // Replaces the package's signatures, and reinstalling makes the package manager return
        // this certificate to SignCheck.
        info.signatures = arrayOf(Signature(cert))
        shadowOf(app.packageManager).installPackage(info)
        // Builds the fingerprint as uppercase two-digit hex bytes joined by colons; a byte of 10
        // formats as "0A".
        val sha1 = MessageDigest.getInstance("SHA1").digest(cert).joinToString(":") { "%02X".format(it) }
        assertTrue(SignCheck(app, sha1).check())
        assertFalse(SignCheck(app, "FA:1A:F5:1E:D0:76:56:91:E0:09:EB:BE:FA:B0:FA:CE:89:6F:B0:7D").check())
    }
}

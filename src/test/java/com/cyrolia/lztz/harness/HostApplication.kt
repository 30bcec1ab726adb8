package com.cyrolia.lztz.harness

import com.cyrolia.lztz.LztzApplication
import lztz.server.ApiServer
import java.io.File

/**
 * The app's own Application, plus the parts a device and its network play: the API server
 * stand-in is started and the app pointed at it; and ARouter, which finds the app's generated
 * route tables by scanning the APK's dex files (Robolectric has none), gets the same class names
 * from the class path in its cache before the app's start-up calls ARouter.init.
 */
class HostApplication : LztzApplication() {
    override fun onCreate() {
        // The app's requests check that the Internet is reachable by resolving www.baidu.com
        // (NetworkUtils.isAvailable) and go cache-only otherwise: the host's DNS answers that name.
        // Set before the JVM's first address lookup (ApiServer.start below).
        if (System.getProperty("jdk.net.hosts.file") == null) {
            val hosts = File.createTempFile("hosts", ".txt").apply { deleteOnExit() }
            hosts.writeText("127.0.0.1 localhost\n127.0.0.1 www.baidu.com\n")
            System.setProperty("jdk.net.hosts.file", hosts.path)
        }
        val server = ApiServer.start()
        System.setProperty("lztz.api.url", server)
        System.setProperty("lztz.wx.url", server)
        val info = packageManager.getPackageInfo(packageName, 0)
        getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
            .putStringSet("ROUTER_MAP", routeClasses())
            .putString("LAST_VERSION_NAME", info.versionName)
            .putInt("LAST_VERSION_CODE", info.versionCode)
            .commit()
        // utilcode's UtilsFileProvider (from its AAR's manifest) does this on a device; it also
        // moves utilcode (toasts, top activity) from the previous test's Application to this one.
        com.blankj.utilcode.util.Utils.init(this)
        super.onCreate()
        // ARouter.init runs once per JVM, but Robolectric makes a new Application for each test:
        // point ARouter's default context (used by navigation() without one) at this one.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, this)
    }

    private fun routeClasses(): Set<String> {
        val pkg = "com.alibaba.android.arouter.routes"
        return javaClass.classLoader!!.getResources(pkg.replace('.', '/')).toList()
            .filter { it.protocol == "file" }
            .flatMap { File(it.toURI()).list()!!.filter { n -> n.endsWith(".class") } }
            .map { pkg + "." + it.removeSuffix(".class") }
            .toSet()
    }
}

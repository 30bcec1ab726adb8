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
        val server = ApiServer.start()
        System.setProperty("lztz.api.url", server)
        System.setProperty("lztz.wx.url", server)
        val info = packageManager.getPackageInfo(packageName, 0)
        getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
            .putStringSet("ROUTER_MAP", routeClasses())
            .putString("LAST_VERSION_NAME", info.versionName)
            .putInt("LAST_VERSION_CODE", info.versionCode)
            .commit()
        super.onCreate()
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

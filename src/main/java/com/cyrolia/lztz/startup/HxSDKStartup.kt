/*
 * Startup task with no dependencies whose create runs on the main thread, which waits for it, and
 * reports true once its setup call has run.
 */
package com.cyrolia.lztz.startup

import android.app.Application
import android.content.Context
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup
import com.cyrolia.lib_model.base.BaseApplication

class HxSDKStartup : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean {
        initKeFu()
        return true
    }

    override fun dependencies(): List<Class<out Startup<*>>> = emptyList()

    /**
     * The !! throws NullPointerException if BaseApplication.instance is still null when this
     * getter is read.
     */
    private val application: Application
        get() = BaseApplication.instance!!.application

    private fun initKeFu() {
    }

    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }
}

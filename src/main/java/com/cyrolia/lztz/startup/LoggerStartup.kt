/*
 * Startup task that switches LogUtils output off and initialises MMKV on the main thread, which
 * waits for it. UIComponentStartup depends on this task, so MMKV is ready before it reads its
 * launch counter.
 */
package com.cyrolia.lztz.startup

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.rousetime.android_startup.AndroidStartup
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.base.BaseApplication

class LoggerStartup : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean {

        LogUtils.getConfig().isLogSwitch = false
        // 初始化mmkv
        MMKV.initialize(application)
        return true
    }

    private val application: Application
        get() = BaseApplication.instance!!.application

    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }
}

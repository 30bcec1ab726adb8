/*
 * Shows the home-page newbie guide once per app version, then hands control to the next home task.
 * isNeedExecute and execute each compare the installed version name with the one stored under
 * CURRENT_APP_VERSION_FOR_GUIDE. On a mismatch, execute stores the new name and clears the
 * HomePager label, so the guide built with alwaysShow(false) can appear again. The queue continues
 * only through onRemoved, which calls next.
 */
package com.cyrolia.lztz.help

import android.app.Activity
import android.content.Context
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.cyrolia.lib_model.util.SharedPreferencesUtil

class HomeGuideTask(private val context: Context?) : IHomeTask {
    companion object {
        @Volatile
        var instance: HomeGuideTask? = null

        /**
         * A call with a different context replaces the task, so the task always holds the context
         * passed by the latest call.
         */
        fun getInstance(context: Context?): HomeGuideTask {
            // Replacement is decided by identity (!==), not equals. The outer check skips the lock
            // when the cached task already holds this exact context object, and the inner check
            // repeats it under the lock.
            if (instance == null || instance?.context !== context) {
                synchronized(HomeGuideTask::class) {
                    if (instance == null || instance?.context !== context) {
                        instance = HomeGuideTask(context)
                    }
                }
            }
            return instance!!
        }
    }

    override fun isNeedExecute(): Boolean {
        val currentAppVersionName = AppUtils.getAppVersionName()
        //版本号不匹配，证明是第一次运行
        return currentAppVersionName != SharedPreferencesUtil.getInstance().getValue("CURRENT_APP_VERSION_FOR_GUIDE", "")
    }

    override fun execute(next: () -> Unit) {
        LogUtils.d("devtag",this,"HomeUpdateTask.execute", "引导开始执行")
        context?.apply {
            // The context must be an Activity, or this cast throws ClassCastException.
            val builder= NewbieGuide.with(this as Activity)
                    .setLabel("HomePager")
                    .alwaysShow(false)
                    .setOnGuideChangedListener(object : OnGuideChangedListener {
                        override fun onShowed(controller: Controller?) {

                        }

                        override fun onRemoved(controller: Controller?) {
                            LogUtils.d("devtag",this,"HomeUpdateTask.execute", "引导执行结束")
                            next()
                        }
                    })
                    .build()
            val currentAppVersionName = AppUtils.getAppVersionName()
            //版本号不匹配，证明是第一次运行显示引导页
            if (currentAppVersionName != SharedPreferencesUtil.getInstance().getValue("CURRENT_APP_VERSION_FOR_GUIDE", "")) {
                //保存当前的版本号
                SharedPreferencesUtil.getInstance().putValue("CURRENT_APP_VERSION_FOR_GUIDE", currentAppVersionName)
                // Reached only after a version change. Clearing the label's stored show state lets
                // alwaysShow(false) display the guide for this version.
                builder.resetLabel()
            }
            builder.show()
        }
    }

    override fun interrupt() {

    }
}

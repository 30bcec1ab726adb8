/*
 * Sets up process-wide services for a Tinker-wrapped application. When the base context attaches,
 * it installs multidex and Tinker through Bugly's Beta and logs every patch event; onCreate then
 * records the singleton, starts ARouter and creates two shared AliPlayer instances. initHotFix
 * starts Bugly, but nothing in this class calls it. The companion object holds the shared state:
 * the instance used by context(), the two players, a video-playing flag, and the list of open
 * activities that BaseActivity adds to and removes from and that exitAllActivity finishes in one
 * sweep.
 */
package com.cyrolia.lib_model.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.multidex.MultiDex

import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.nativeclass.CacheConfig
import com.blankj.utilcode.util.LogUtils
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.interfaces.BetaPatchListener
import com.tencent.tinker.entry.DefaultApplicationLike
import com.umeng.analytics.MobclickAgent
import com.cyrolia.lib_model.util.Util

abstract class BaseApplication(application: Application, tinkerFlags: Int, tinkerLoadVerifyFlag: Boolean, applicationStartElapsedTime: Long, applicationStartMillisTime: Long, tinkerResultIntent: Intent) : DefaultApplicationLike(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent) {

    /**
     * 热更新初始化
     */
    fun initHotFix() {
        // Starts Bugly with the key Util returns for the BUGLY type; the third argument, false, is
        // Bugly's debug flag.
        Bugly.init(application,
                Util.getAppKey(application, Util.APPKEYTYPE.BUGLY),
                false)
        Bugly.putUserData(application, "DEBUG_TEST", "false")
        // The device counts as a development device only when the TINKER_DEBUG key is exactly the
        // string "true"; any other value, null included, gives false.
        Bugly.setIsDevelopmentDevice(application, Util.getAppKey(application, Util.APPKEYTYPE.TINKER_DEBUG) == "true")
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.i("devlog", "BaseApplication")
        // init sets instance, so context() and the activity list helpers only work after this
        // call.
        init()
    }

    override fun onBaseContextAttached(base: Context) {
        super.onBaseContextAttached(base)
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // before any service below starts.
        MultiDex.install(base)
        // 安装tinker
        Beta.installTinker(this)
        // The listener only logs each download, apply and rollback event under the devlog-tinker
        // tag; it changes no app state.
        Beta.betaPatchListener = object : BetaPatchListener {
            override fun onApplySuccess(msg: String?) {
                LogUtils.i("devlog-tinker", "应用补丁包成功:$msg")
            }

            override fun onPatchReceived(msg: String?) {
                LogUtils.i("devlog-tinker", "接收到补丁包:$msg")
            }

            override fun onApplyFailure(msg: String?) {
                LogUtils.i("devlog-tinker", "应用补丁包失败:$msg")
            }

            override fun onDownloadReceived(savedLength: Long, totalLength: Long) {
                LogUtils.i("devlog-tinker", "下载接收:$savedLength,$totalLength")
            }

            override fun onDownloadSuccess(msg: String?) {
                LogUtils.i("devlog-tinker", "下载成功:$msg")
            }

            override fun onDownloadFailure(msg: String?) {
                LogUtils.i("devlog-tinker", "下载失败:$msg")
            }

            override fun onPatchRollback() {
                LogUtils.i("devlog-tinker", "补丁包回滚")
            }
        }
    }

    /**
     * The default forwards to the wrapped Application, because a DefaultApplicationLike is not
     * itself an Application.
     */
    open fun registerActivityLifecycleCallback(callbacks: Application.ActivityLifecycleCallbacks) {
        application.registerActivityLifecycleCallbacks(callbacks)
    }


    private fun init() {
        // Set first so that context() works; before onCreate, context() throws through its
        // non-null assertion.
        instance = this
        if (Util.isDebug(application)) {
            ARouter.openDebug()
            ARouter.openLog()
        }
        ARouter.init(application)
        mp3MediaPlayer = AliPlayerFactory.createAliPlayer(application)
        val mCacheConfig = CacheConfig()
        //不启用缓存
        mCacheConfig.mEnable = false
        mp3MediaPlayer.setCacheConfig(mCacheConfig)
        // Created with default cache settings; only mp3MediaPlayer has caching turned off.
        tiKuMediaPlayer = AliPlayerFactory.createAliPlayer(application)
    }

    fun addActivity(activity: Activity) {
        // There is no duplicate check, so an activity added twice stays listed until it is removed
        // twice.
        activityList.add(activity)
    }


    fun removeActivity(activity: Activity) {
        if (activityList.contains(activity)) {
            activityList.remove(activity)
        }
    }

    fun exitAllActivity() {
        // Umeng analytics is told the process is ending before any activity is finished.
        MobclickAgent.onKillProcess(this.application)
        // finish only schedules destruction, so the list is not changed inside this loop; each
        // BaseActivity removes itself later in onDestroy.
        for (activity in activityList) {
            activity.finish()
        }
    }

    companion object {
        /**
         * Stays null until onCreate runs init.
         */
        var instance: BaseApplication? = null
        lateinit var mp3MediaPlayer: AliPlayer
        lateinit var tiKuMediaPlayer: AliPlayer

        private var isVideoPlay = false

        @Synchronized
        fun context(): Context {
            // @Synchronized locks the companion object but does not wait for instance to be set.
            return instance!!.getApplication()
        }


        fun isVideoPlay(): Boolean {
            return isVideoPlay
        }

        fun setVideoPlay(videoPlay: Boolean) {
            isVideoPlay = videoPlay
        }


        private val activityList = mutableListOf<Activity>()


    }

}

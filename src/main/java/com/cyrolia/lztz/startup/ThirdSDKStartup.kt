/*
 * Startup task that initialises the CC live engine and configures Umeng analytics, sharing and
 * crash reporting, then tags Bugly crash reports with the user ID. create runs on the main thread
 * and blocks it until done. Keys and secrets come from Util.getAppKey per key type. All setup
 * reads the shared Application through the application getter.
 */
package com.cyrolia.lztz.startup

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.bokecc.sdk.mobile.live.DWLiveEngine
import com.bokecc.sdk.mobile.live.util.HttpUtil
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.umcrash.UMCrash
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.util.Util

class ThirdSDKStartup : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean {
        initCCSdk()
        initUmeng()
        initKeFu()
        // The user ID is read once here, so Bugly reports carry whatever ID UserUtils returns at
        // startup.
        CrashReport.setUserId(UserUtils.getBigUserID())
        return true
    }

    override fun dependencies(): List<Class<out Startup<*>>> = emptyList()

    private val application: Application
        get() = BaseApplication.instance!!.application

    /**
     * 初始化CC sdk
     *
     */
    private fun initCCSdk() {
        // Init only when getInstance returns null, so a second run logs a message instead of
        // initialising the engine again.
        if (DWLiveEngine.getInstance() == null) {
            DWLiveEngine.init(application, false)
            HttpUtil.LOG_LEVEL =
                HttpUtil.HttpLogLevel.GENERAL
        } else {
            com.blankj.utilcode.util.LogUtils.i("huanghai", "DWLiveEngine has init")
        }
    }

    /**
     * 初始化umeng sdk
     *
     */
    private fun initUmeng() {
        // The Umeng app key is looked up by type, and the channel is fixed to umeng.
        val appKey = Util.getAppKey(application, Util.APPKEYTYPE.UM_KEY)
        UMConfigure.init(
            application, appKey, "umeng", UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        val weixinAppId = Util.getAppKey(application, Util.APPKEYTYPE.WX_KEY)
        val qqAppId = Util.getAppKey(application, Util.APPKEYTYPE.QQ_KEY)
        val weixinAppSecert = Util.getAppKey(application, Util.APPKEYTYPE.WX_SECRET)
        val qqAppSecert = Util.getAppKey(application, Util.APPKEYTYPE.QQ_SECRET)
        // The WeChat and QQ id and secret pairs register the sharing platforms with
        // PlatformConfig.
        PlatformConfig.setWeixin(weixinAppId, weixinAppSecert)
        PlatformConfig.setQQZone(qqAppId, qqAppSecert)
        val pkgName = AppUtils.getAppPackageName()
        com.blankj.utilcode.util.LogUtils.d("huanghai", pkgName)
        // The authority is derived from the package name, so package com.example.app gives
        // com.example.app.fileprovider.
        PlatformConfig.setWXFileProvider("${pkgName}.fileprovider");

        //开启页面统计自动采集
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

        // The callback runs when a crash is reported and reads TiKuOnLineHelper at that moment.
        // Type 2 with id 15 yields appType:2||appId:15 in the report.
        UMCrash.registerUMCrashCallback {
            val tikuType = TiKuOnLineHelper.currentAppType;
            val paperID = TiKuOnLineHelper.currentAppId;
            // 附加到崩溃上报中的自定义信息
            "appType:$tikuType||appId:$paperID"
        }
        UMConfigure.setLogEnabled(false)

        // getTestDeviceInfo returns an array, so contentToString turns it into readable text for
        // the log.
        com.blankj.utilcode.util.LogUtils.d(
            "umeng",
            UMConfigure.getTestDeviceInfo(application).contentToString()
        )


    }

    /**
     * 初始化客服
     *
     */
    private fun initKeFu() {

    }

    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }
}

/*
 * Startup task that configures app-wide UI and helper libraries on the main thread after
 * LoggerStartup. These cover skin inflation, per-process WebView data folders, AutoSize units,
 * SmartRefresh defaults, XUpdate over XHttp, zoom image loading, the pinyin dictionary and dialog
 * style. It ends by bumping a launch counter in MMKV, which is why LoggerStartup must finish
 * first. Each step sets process-wide static configuration.
 */
package com.cyrolia.lztz.startup

import android.app.Application
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.webkit.WebView
import com.blankj.utilcode.util.ProcessUtils
import com.github.promeg.pinyinhelper.Pinyin
import com.github.promeg.pinyinhelper.PinyinMapDict
import com.kongzue.dialog.util.DialogSettings
import com.previewlibrary.ZoomMediaLoader
import com.previewlibrary.loader.IZoomMediaLoader
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.mmkv.MMKV
import com.wind.me.xskinloader.SkinInflaterFactory
import com.cyrolia.lib_model.WebConstants
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.bean.tiku.MyZoomImageLoader
import com.cyrolia.lib_model.update.XHttpUpdateHttpService
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.XHttpSDK
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate.proxy.IUpdateHttpService
import me.jessyan.autosize.AutoSizeConfig
import javax.net.ssl.HttpsURLConnection

class UIComponentStartup : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean {
        // 皮肤框架，实现换肤功能
        SkinInflaterFactory.setFactory(LayoutInflater.from(application))

        // Android 9.0 起不同进程不能共用同一个 WebView 数据目录,
        // 按进程名设置目录后缀
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // setDataDirectorySuffix must be called before any WebView is created in the process.
            // The process name gives each process its own suffix.
            WebView.setDataDirectorySuffix(ProcessUtils.getCurrentProcessName())
        }

        // 适配DP
        AutoSizeConfig.getInstance().unitsManager
            .setSupportDP(false)
            .setSupportSP(false)

        // 刷新
        initRefresh()

        // 自动更新
        initXUpdate()

        // 图片预览
        ZoomMediaLoader.getInstance().init(MyZoomImageLoader() as IZoomMediaLoader)

        // 拼音
        initPinyinLib()


        // 控组Dialog
        initKongZuDialog()

        //  打开次数
        addOpenNumber()

        return true
    }

    /**
     * addOpenNumber uses MMKV, which LoggerStartup initialises.
     */
    override fun dependencies(): MutableList<Class<out Startup<*>>> {
        return arrayListOf(
            LoggerStartup::class.java,
        )
    }

    private fun addOpenNumber() {
        try {
            val key = "start_count"
            // On first launch the default 0 is read and 1 is stored. Any MMKV exception is
            // printed, and startup continues without updating the count.
            val startCount: Int = MMKV.defaultMMKV().decodeInt(key, 0)
            MMKV.defaultMMKV().encode(key, startCount + 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化刷新
     *
     */
    private fun initRefresh() {
        //设置全局刷新头部
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout ->
            ClassicsHeader(context).setEnableLastTime(
                false
            )
        } //开启下拉
        //设置全局刷新尾部
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, layout: RefreshLayout ->
            ClassicsFooter(context).setDrawableSize(20f)
        }
    }

    /**
     * 初始化更新
     *
     */
    private fun initXUpdate() {
        // XHttpSDK must be initialised before the hostname verifier is set on XHttp.
        XHttpSDK.init(application);
        //若需要自建证书校验，则需要在初始化 XHttpSDK 后添加此行代码
        XHttp.getInstance()
            .setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
        // XUpdate uses GET on any network in manual mode without silent install. Update checks go
        // through XHttpUpdateHttpService against WebConstants.BASE_LE_URL, and init applies the
        // chain.
        XUpdate.get()
            .debug(false)
            .isWifiOnly(false)
            .isGet(true)
            .isAutoMode(false)
            .supportSilentInstall(false)
            .setIUpdateHttpService(XHttpUpdateHttpService(WebConstants.BASE_LE_URL) as IUpdateHttpService)
            .init(application);     //必须调用初始化
    }

    private val application: Application
        get() = BaseApplication.instance!!.application

    private fun initPinyinLib() {
        // 替换转字母的词典
        val dict = object : PinyinMapDict() {
            // The map overrides the reading Pinyin produces for the phrase 重庆 with CHONG QING.
            override fun mapping(): MutableMap<String, Array<String>> {
                val map = HashMap<String, Array<String>>()
                map["重庆"] = arrayOf("CHONG", "QING")
                return map
            }
        }
        Pinyin.init(
            Pinyin.newConfig()
                .with(dict)
        )
    }

    private fun initKongZuDialog() {
        // The style is set before init so the dialog library starts with it.
        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS //设置主题
        DialogSettings.init()
    }

    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }
}

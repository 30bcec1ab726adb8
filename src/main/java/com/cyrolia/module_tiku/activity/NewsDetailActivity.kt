/*
 * Shows a web page in a Tencent X5 WebView, with the title and URL taken from intent extras, and
 * lets page script open a native image preview. Page script calls get on the object exposed as
 * "android", which parses an image list and an index and posts them on EventBus. onEvent,
 * registered in onCreate and unregistered in onDestroy, receives that event on the main thread and
 * opens the preview. The toolbar back button and the system back key both step back through web
 * history before finishing. A customer service button opens the customer center, but only for
 * logged-in users.
 */
package com.cyrolia.module_tiku.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.jakewharton.rxbinding2.view.RxView
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.cyrolia.lib_model.Event.EventEnum
import com.cyrolia.lib_model.base.activity.BaseActivity
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_tiku.R

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_news_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * H5处理
 */
@Route(path = "/module_tiku/NewsDetailActivity")
class NewsDetailActivity : BaseActivity() {

    /**
     * Empty until initView reads the intent extras.
     */
    var url = ""
    var title = ""

    override fun initLayout(): Int {
        return R.layout.activity_news_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the page loads, so image clicks posted by page script reach onEvent;
        // onDestroy unregisters to match.
        EventBus.getDefault().register(this)
        initView()
    }

    fun initView(){
        // throttleFirst lets only the first click in each 300 ms window through, so a quick double
        // tap goes back once.
        RxView.clicks(findViewById(R.id.rl_back))
            .throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe {
                if (web_view.canGoBack()) {
                    web_view.goBack()
                } else {
                    finish()
                }
            }


        title = intent.getStringExtra("web_view_title")
        url = intent.getStringExtra("web_view_url")

        tv_title.text = title

        val webSettings = web_view.settings
        // Removes any interface under searchBoxJavaBridge_ before adding InJavaScript, which page
        // script reaches as window.android.
        web_view.removeJavascriptInterface("searchBoxJavaBridge_")
        web_view.addJavascriptInterface(InJavaScript(), "android")
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        /**
         * 当webview的宽度加起来比手机的大的时候，把webview的缩放比例设置成“只适合屏幕“
         */
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true

        /**
         * 适配手机端https和http混用
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (webSettings != null) {
                webSettings.setMixedContentMode(0)
            }
        }

        web_view.webViewClient = object :WebViewClient(){

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onReceivedSslError(view: com.tencent.smtt.sdk.WebView?, sslErrorHandler: com.tencent.smtt.export.external.interfaces.SslErrorHandler?, sslError: com.tencent.smtt.export.external.interfaces.SslError?) {
                // Cancels the load on any SSL error, so pages with certificate problems are not
                // shown.
                sslErrorHandler?.cancel()
            }
        }
        web_view.loadUrl(url)

        RxView.clicks(btn_customer)
            .throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe {
                // Nothing happens when logged out; a null app id or type is sent as an empty
                // string.
                if (UserUtils.isLogin()){
                    ARouter.getInstance().build("/my/CustomCenterActivity").withString("app_id",TiKuOnLineHelper.currentAppId?:"").withString("app_type",TiKuOnLineHelper.currentAppType?:"").navigation()
                }
            }
    }

    override fun onPause() {
        // The page is reloaded every time the activity pauses, before the base onPause runs.
        web_view.reload()
        super.onPause()
    }

    override fun onDestroy() {
        // Replaces the page with a blank one, then unregisters from EventBus to pair with
        // onCreate.
        web_view.loadUrl("about:blank")
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Follows the same rule as the toolbar back button: go back in web history if possible,
     * otherwise close.
     */
    override fun onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            finish()
        }
    }


    /**
     * A nested class, not inner, so it holds no reference to the activity and reaches it only
     * through EventBus.
     */
    class InJavaScript {
        /**
         * Page script passes JSON such as {"arr":["a.jpg","b.jpg"],"index":1}; arr is read as a
         * string and parsed into a two-item list, and index becomes "1".
         */
        @JavascriptInterface
        operator fun get(data: String?) {
            LogUtils.i("devlog", data)
            //接收为js 传递的方法
            if (data != null) {
                try {
                    var arr = JsonUtils.getString(data, "arr")
                    var list: List<String> = GsonUtils.fromJson(arr, GsonUtils.getListType(String::class.java))
                    var index = JsonUtils.getString(data, "index")
                    //把2个参数发送到EventBus
                    var ed = EventBus.getDefault()
                    // Enum constants are singletons, so the list and index are stored on the
                    // shared constant and read back by onEvent; each later post overwrites them.
                    var ev = EventEnum.EXPERIENCE_IMG_CLICK
                    ev.value = list
                    ev.value2 = index
                    ed.post(ev)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * Delivered on the main thread whatever thread posted it; only EXPERIENCE_IMG_CLICK is
     * handled, and every other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ee: EventEnum) {
        when (ee) {
            EventEnum.EXPERIENCE_IMG_CLICK -> {
                LogUtils.d("devlog", this , "ExperienceItemDetailsFragment.onEvent", "收到事件")
                //图片点击事件
                if (ee.value != null && ee.value2 != null && ee.value is MutableList<*> && ee.value2 is String && web_view != null) {
                    //为空判断
                    try {
                        // The index string is parsed to Int here, e.g. "2" becomes 2; a
                        // non-numeric index throws NumberFormatException, which is caught and
                        // printed.
                        ImageShowUtils.showPreviewImg(
                            mActivity,
                            web_view as View?,
                            ee.value as MutableList<String>,
                            ee.value2.toString().toInt()
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

            }
            else -> {
            }
        }
    }
}

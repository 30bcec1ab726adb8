package com.cyrolia.lib_model.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.widget.RelativeLayout
import com.blankj.utilcode.util.BarUtils
import com.jaeger.library.StatusBarUtil
import com.jakewharton.rxbinding2.view.RxView
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebViewClient
import com.cyrolia.lib_common.PermissionManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.base.activity.BaseActivity
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.DonwloadSaveImg
import com.cyrolia.lib_model.util.NightModeUtil
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_web_view.*
import java.util.concurrent.TimeUnit

@Route(path = "/module_model/WebViewActivity")
class WebViewActivity : BaseActivity() {
    /**
     * Title and url default to empty strings and stay empty when the intent lacks the matching
     * extra, in which case loadUrl receives an empty string.
     */
    var title = ""
    var url = ""
    /**
     * Holds the subscription from a URL image download so that onDestroy can dispose of it. Only
     * URL downloads set it; base64 saves do not.
     */
    var downD: Disposable? = null

    override fun initLayout(): Int {
        return R.layout.activity_web_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucentForImageViewInFragment(mActivity, 0, null)
        if (NightModeUtil.isNightMode()) {
            StatusBarUtil.setDarkMode(this)
        } else {
            StatusBarUtil.setLightMode(this)
        }
        // Pushes the title bar down by the status bar height, because the translucent status bar
        // set above lets content draw beneath it. The params object is changed in place.
        val rl = rl_title.layoutParams as RelativeLayout.LayoutParams
        rl.topMargin = BarUtils.getStatusBarHeight()
        initView()
    }

    fun initView() {
        // throttleFirst passes the first click and drops any others within 300 ms, so a quick
        // double tap steps back one page, not two.
        RxView.clicks(rl_back).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
            if (web_view.canGoBack()) {
                web_view.goBack()
            } else
                finish()
        }
        intent.getStringExtra("web_view_title")?.let {
            title = it
        }
        intent.getStringExtra("web_view_url")?.let {
            url = it
        }
        tv_title.text = title
        val webSettings = web_view.settings
        web_view?.addJavascriptInterface(InJavaScript(), "android")
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true // can access files
        // An exact title match selects a fixed layout: zoom off, text zoom pinned at 100 percent,
        // and the title bar and divider hidden so the page fills the screen.
        if (title == "我的权益") {
            webSettings.setSupportZoom(false)//不可缩放
            webSettings.textZoom = 100//固定文字大小
            rl_title.gone()
            tv_line.gone()
        } else
            webSettings.setSupportZoom(true) // support zoom

        // Built-in zoom is on but the on-screen controls are hidden, so only pinch zoom remains,
        // and only where setSupportZoom allowed it.
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.useWideViewPort = true //将图片调整到适合的大小
        webSettings.loadWithOverviewMode = true  // 缩放至屏幕大小
        // 1024 * 1024 * 8 = 8,388,608 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8.toLong())//设置缓冲大小，8M
        webSettings.setAppCachePath(applicationContext.cacheDir.absolutePath)//设置缓存文件路径
        webSettings.domStorageEnabled = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.allowFileAccess = true
        webSettings.setAppCacheEnabled(true)//开启缓存
        if (Build.VERSION.SDK_INT >= 21 && webSettings != null) {
            // allow passive mixed content such as images, block mixed scripts
            webSettings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        // The URL override defers to the default behaviour, and SSL errors cancel the load rather
        // than proceeding.
        web_view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: com.tencent.smtt.sdk.WebView?, url: String?): Boolean {
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onReceivedSslError(
                webView: com.tencent.smtt.sdk.WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                handler?.cancel()
            }
        }
        web_view?.loadUrl(url);

        // long-pressing an image offers to save it
        web_view?.setOnLongClickListener { v ->
            val result = web_view?.hitTestResult ?: return@setOnLongClickListener false
            // Only image hits and image links qualify, and in both cases extra holds the image
            // source. Returning true consumes the long press; returning false lets the default
            // handling run.
            if (result.type === com.tencent.smtt.sdk.WebView.HitTestResult.IMAGE_TYPE || result.type === com.tencent.smtt.sdk.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                DialogHelper.showDialog(mActivity, "是否下载图片") {

                    if (it) {
                        PermissionManager.storage(mActivity, {
                            // A valid URL is downloaded. Anything else is treated as a data URI or
                            // bare base64: for "data:image/png;base64,AAAA" the split keeps
                            // "AAAA", and a string without a comma is decoded whole.
                            if (URLUtil.isValidUrl(result.extra))
                                downD = DonwloadSaveImg.downloadImg(mActivity, result.extra!!)
                            else {
                                val extra = result.extra
                                var b64 = extra!!
                                if (b64.contains(",")) {
                                    b64 = extra.split(",")[1]
                                }
                                val imgData = Base64.decode(b64, Base64.NO_WRAP)
                                val image = BitmapFactory.decodeByteArray(imgData, 0, imgData.size)
                                DonwloadSaveImg.downloadImg(mActivity, image)
                            }


                        }, {
                            // Runs when the storage permission is refused.
                            DialogHelper.showNeedPermissionDialog2(mActivity, mActivity.resources.getString(R.string.permission_4))
                        })
                    }
                }
                return@setOnLongClickListener true
            }
            return@setOnLongClickListener false
        }
    }


    /**
     * Reloads on every pause, so returning to the screen shows a freshly loaded page.
     */
    override fun onPause() {
        web_view.reload()
        super.onPause()
    }

    override fun onDestroy() {
        // Replaces the current page with a blank one before teardown, so the old page no longer
        // runs.
        web_view.loadUrl("about:blank")
        downD?.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else
            finish()
    }

    inner class InJavaScript {
        @JavascriptInterface
        fun goToShop(servicesId: String?) {
            // The one-argument form fills appId and appType from TiKuOnLineHelper. The
            // three-argument form opens the shop detail with servicesId and "1", and does nothing
            // when servicesId is null.
            goToShop(servicesId, TiKuOnLineHelper.currentAppId, TiKuOnLineHelper.currentAppType)
        }

        @JavascriptInterface
        fun goToShop(servicesId: String?, appId: String?, appType: String?) {
            servicesId?.let {
                ARouterUtils.goToShopDetailActivity(it, "1")
            }
        }

        @JavascriptInterface
        fun backPressed() {
            // Follows the same path as the hardware back key: web history first, then finish.
            onBackPressed()
        }

        @JavascriptInterface
        fun backFinish() {
            // Closes the screen at once, even if the page has history to go back through.
            finish()
        }
    }
}

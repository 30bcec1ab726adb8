/*
 * Shows a web page passed in through the intent under a title bar, with two customer-service
 * entries below it that are filled in from a network request. onCreate sets the status bar for
 * night or day mode and pushes the title bar below the status bar, then initView reads the intent
 * extras, adds the night-mode flag to the URL, configures and loads the web view, and starts
 * getServiceInfo. The subscription kept in d is disposed in onDestroy. Back navigation, from the
 * button or the system key, first walks the web view's history and finishes only when no history
 * is left.
 */
package com.cyrolia.lib_model.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.IntentUtils
import com.jaeger.library.StatusBarUtil
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.base.activity.BasePresenterActivity
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.contract.EmptyContract
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.presenter.EmptyPresenter
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.WxTeacherServiceUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_web_service_view.*

@Route(path = "/module_model/CustomerWebViewActivity")
class CustomerWebViewActivity : BasePresenterActivity<String, EmptyContract.View, EmptyContract.Presenter>(),
    EmptyContract.View {
    // Starts empty and is overwritten in initView from the "web_view_url" extra, with an is_night
    // query parameter added if none is present.
    var url: String = ""
    // Replaced only when the "web_view_title" extra is non-empty, so a missing title leaves the
    // title bar blank.
    var pageTitle: String = ""

    override fun getPresenter(): IPresenter<EmptyContract.View> {
        return EmptyPresenter()
    }

    override fun initLayout(): Int {
        return R.layout.activity_web_service_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucentForImageViewInFragment(mActivity, 0, null)
        if (NightModeUtil.isNightMode()){
            StatusBarUtil.setDarkMode(this)
        }else{
            StatusBarUtil.setLightMode(this)
        }
        // Top margin equals the status bar height, so the title bar sits below the translucent
        // status bar set above.
        val layoutParams: RelativeLayout.LayoutParams = rl_title.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = BarUtils.getStatusBarHeight()
        initView()
    }

    fun initView() {
        // Same rule as onBackPressed: go back in the page history while possible, otherwise close
        // the activity.
        rl_back.clickWithTrigger {
            if (web_view.canGoBack()) {
                web_view.goBack()
            } else {
                finish()
            }
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("web_view_title"))) {
            pageTitle = intent.getStringExtra("web_view_title")
        }
        url = intent.getStringExtra("web_view_url")?:""
        // Adds is_night=1 or 0 unless the URL already mentions is_night, and the separator depends
        // on whether a query string exists: in night mode "page" becomes "page?is_night=1" and
        // "page?a=2" becomes "page?a=2&is_night=1".
        if (!url.contains("is_night")){
            if (url.contains("?")){
                url += "&is_night="+if (NightModeUtil.isNightMode())"1" else "0"
            }else{
                url += "?is_night="+if (NightModeUtil.isNightMode())"1" else "0"
            }
        }
        tv_title.text = pageTitle
        val webSettings: WebSettings = web_view.settings
        // Removes the bridge named searchBoxJavaBridge_ from the web view before JavaScript is
        // enabled below.
        web_view.removeJavascriptInterface("searchBoxJavaBridge_")
        webSettings.javaScriptEnabled = true //允许使用js
        webSettings.allowFileAccess = true
        webSettings.setSupportZoom(true)//是否可以缩放
        webSettings.builtInZoomControls = true //使用内置缩放功能
        webSettings.displayZoomControls = false //不显示缩放按钮
        webSettings.useWideViewPort = true //大视图模式
        webSettings.loadWithOverviewMode = true //和setUseWideViewPort(true)一起使网页自适应屏幕
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (webSettings != null) {
                webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW) //适配5.0不允许http和https混合使用情况
            }
        }
        // Link loads keep the default handling, and any SSL certificate error cancels the handler,
        // so that page load does not go on.
        web_view.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(webView: WebView?, str: String?): Boolean {
                return super.shouldOverrideUrlLoading(webView, str)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                handler?.cancel()
            }
        })
        web_view.loadUrl(url)
        getServiceInfo()
    }
    // Holds the service-info subscription so that onDestroy can dispose it.
    var d: Disposable? = null
    // Runs the request on the IO scheduler and handles the result on the main thread, enabling
    // each entry only when its number is non-empty; on error both entries are disabled.
    private fun getServiceInfo() {
        d = AllModelSingleton.getLeAppModel().getBeforeOrAfterCustomInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                ll_before_custom.isEnabled = bean.telephone_service_number.checkNotEmpty()
                ll_before_custom.applyNightMode().clickWithTrigger {
                    ActivityUtils.startActivity(IntentUtils.getDialIntent(bean.telephone_service_number))
                }
                ll_after_custom.isEnabled = bean.online_service_number.checkNotEmpty()
                ll_after_custom.applyNightMode().clickWithTrigger {
                    // The wait dialog shown here is hidden by hideDialog in onResume, which runs
                    // when this activity returns to the foreground.
                    showWaitDialog("正在进入在线客服")
                    WxTeacherServiceUtil.goWxService(mActivity, bean.online_service_number, bean.online_service_link)
                }
            }, {
                ll_before_custom.isEnabled = false
                ll_after_custom.isEnabled = false
            })
    }

    override fun onResume() {
        super.onResume()
        hideDialog()
    }

    override fun onPause() {
        // Reloads the current page each time the activity pauses, before the parent's onPause
        // runs.
        web_view.reload()
        super.onPause()
    }

    override fun onDestroy() {
        // Loads a blank page before teardown so the current page stops, and the service request is
        // disposed after the parent's onDestroy.
        web_view.loadUrl("about:blank")
        super.onDestroy()
        d?.dispose()
    }

    override fun onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            finish()
        }
    }
}

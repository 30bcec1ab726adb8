/*
 * Shows one page named by the launching intent in the system WebView, under a title bar whose back
 * button walks the WebView's history before closing the screen.
 */
package com.cyrolia.lib_model.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.base.activity.BaseActivity
import com.cyrolia.lib_model.extensions.clickWithTrigger

/**
 * Agreement pages opened from the privacy dialog, before the user has agreed and the X5 core is
 * set up: shows "web_view_url" under "web_view_title" in the system WebView.
 */
@Route(path = "/module_model/LocalWebViewActivity")
class LocalWebViewActivity : BaseActivity() {

    private lateinit var webView: WebView

    override fun initLayout(): Int {
        return R.layout.activity_local_web_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = findViewById(R.id.web_view)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("web_view_title") ?: ""
        findViewById<RelativeLayout>(R.id.rl_back).clickWithTrigger { onBackPressed() }
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links loading inside this view instead of handing
        // them to another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("web_view_url") ?: "")
    }

    /**
     * Goes back a page while the WebView has history; only at its first page does back close the
     * screen.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else finish()
    }

    override fun onDestroy() {
        // Loads a blank page before the activity goes, so the page that was shown is unloaded.
        webView.loadUrl("about:blank")
        super.onDestroy()
    }
}

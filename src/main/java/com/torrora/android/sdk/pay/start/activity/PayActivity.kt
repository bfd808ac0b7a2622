/*
 * Builds a frame holding the main web view and a hidden child web view. It shows the loading view
 * until PayManager hands over the page address, then loads it; a null address closes the screen.
 * Back first hides a visible child window, and only a later back tells PayManager the screen
 * closed.
 */
package com.torrora.android.sdk.pay.start.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.evdebex.dialog.PayManager
import com.evdebex.dialog.PayWebChromeClient
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.pay.start.helper.ChildWebView

/**
 * The payment screen: the order's payment page from the SDK server. Closing it reports the order's state.
 */
open class PayActivity : BaseActivity() {
    var childWebView: ChildWebView? = null
    private var webView: WebView? = null

    @Suppress("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = FrameLayout(this)
        webView = WebView(this).also {
            it.id = R.id.pay_web_view
            it.settings.javaScriptEnabled = true
            // Lets the page's new-window requests reach the chrome client.
            it.settings.setSupportMultipleWindows(true)
            // A plain WebViewClient keeps followed links inside the view instead of passing them
            // to an outside browser.
            it.webViewClient = WebViewClient()
            it.webChromeClient = PayWebChromeClient(this)
            content.addView(it)
        }
        // Added second, so when shown it covers the main view in the frame.
        childWebView = ChildWebView(this).also {
            it.visibility = View.GONE
            it.webViewClient = WebViewClient()
            it.webChromeClient = PayWebChromeClient(this)
            content.addView(it)
        }
        setContentView(content)
        showLoading("")
        PayManager.getInstance().awaitPayPage { url ->
            dismissLoading()
            if (url == null) finish() else webView?.loadUrl(url)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val child = childWebView
        if (child != null && child.visibility == View.VISIBLE) {
            child.visibility = View.GONE
            return
        }
        PayManager.getInstance().onPayScreenClosed()
        super.onBackPressed()
    }
}

/*
 * Routes a page's new-window requests into the pay activity's child web view and hides that view
 * when the window closes. With any other context, new windows are refused.
 */
package com.evdebex.dialog

import android.content.Context
import android.os.Message
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.torrora.android.sdk.pay.start.activity.PayActivity
import com.torrora.android.sdk.pay.start.helper.ChildWebView

class PayWebChromeClient(private val context: Context) : WebChromeClient() {
    // Opens new windows in the pay activity's child web view
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        if (this.context is PayActivity) {
            val activity = this.context
            activity.childWebView?.setVisibility(View.VISIBLE)
            // The new window is handed over by placing the child web view in the transport and
            // sending the message back. If the message carries no WebViewTransport, the request is
            // declined.
            val transport = resultMsg?.obj as? WebView.WebViewTransport ?: return false
            transport.setWebView(activity.childWebView)
            resultMsg!!.sendToTarget()
            return true
        }
        return false
    }

    override fun onCloseWindow(view: WebView?) {
        // Only ChildWebView instances are hidden; other web views are left visible.
        if (view is ChildWebView) {
            view.setVisibility(View.GONE)
        }
    }
}

package com.torrora.android.sdk.pay.start.helper

import android.content.Context
import android.webkit.WebView

/**
 * The web view a payment page's new window opens in; hidden until the page opens one.
 */
class ChildWebView(context: Context) : WebView(context)

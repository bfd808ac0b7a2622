package com.evdebex.dialog

import android.app.Activity
import android.text.style.ClickableSpan
import android.view.View
import com.torrora.android.sdk.R
import com.torrora.android.sdk.activity.WebActivity

/**
 * A tappable title in the agreement text: type 1 opens the terms of service, type 2 the privacy policy.
 * The server's link is used when it is a web address, else the bundled one.
 */
class AgreementLinkSpan(private val activity: Activity, private val type: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        val agreement = SdkConfigHolder.agreement()
        val url = if (type == 1) agreement?.agreement else agreement?.privacy
        val fallback = activity.getString(if (type == 1) R.string.qg_agreement_1_url else R.string.qg_agreement_2_url)
        WebActivity.start(activity, "", if (url != null && url.startsWith("http")) url else fallback)
    }
}

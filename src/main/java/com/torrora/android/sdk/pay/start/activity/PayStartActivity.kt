package com.torrora.android.sdk.pay.start.activity

import android.app.Activity
import android.content.Intent

/**
 * The payment screen as the pay flow opens it.
 */
class PayStartActivity : PayActivity() {
    companion object {
        @JvmStatic
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, PayStartActivity::class.java))
        }
    }
}

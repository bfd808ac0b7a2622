package com.evdebex.dialog

import android.app.Activity
import android.content.Intent

/**
 * Facebook sign-in (open type 6); the answer goes to the callback as a login and as a bind check.
 */
class FacebookLoginManager {
    private var callback: LoginResultCallback? = null

    fun setCallback(callback: LoginResultCallback) {
        this.callback = callback
    }

    fun login(activity: Activity?) {
        if (activity != null) ProviderSignIn.launch(activity, "facebook", REQUEST_CODE)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) ProviderSignIn.deliver(resultCode, data, "6", callback, true, true)
    }

    companion object {
        const val REQUEST_CODE = 64206
    }
}

/*
 * Handles one Google sign-in at a time. login or bind stores the callback and the mode, then
 * launches the provider screen with request code 9001. handleActivityResult delivers the answer as
 * open type 8, either as a login or as a bind check.
 */
package com.evdebex.dialog

import android.app.Activity
import android.content.Intent

/**
 * Google sign-in (open type 8), for a login or for a bind check.
 */
object GoogleLoginManager {
    private const val REQUEST_CODE = 9001
    private var callback: LoginResultCallback? = null
    /**
     * Set when a sign-in starts and read when its result comes back.
     */
    private var binding = false

    fun login(activity: Activity, callback: LoginResultCallback) = start(activity, callback, false)

    fun bind(activity: Activity, callback: LoginResultCallback) = start(activity, callback, true)

    private fun start(activity: Activity, callback: LoginResultCallback, bind: Boolean) {
        this.callback = callback
        binding = bind
        ProviderSignIn.launch(activity, "google", REQUEST_CODE)
    }

    fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        // A result with no stored callback is ignored. Clearing the callback first means each
        // start is answered at most once.
        val target = callback ?: return
        callback = null
        // The two flags are always opposite: a login start passes true and false, a bind start
        // passes false and true.
        ProviderSignIn.deliver(resultCode, data, "8", target, !binding, binding)
    }
}

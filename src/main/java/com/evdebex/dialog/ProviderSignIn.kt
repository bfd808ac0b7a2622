package com.evdebex.dialog

import android.app.Activity
import android.content.Intent

/**
 * Starts a provider's sign-in for a result and reads its answer: extras "id", "token" and "name".
 */
object ProviderSignIn {
    const val ACTION = "com.torrora.android.sdk.action.PROVIDER_SIGN_IN"

    fun launch(activity: Activity, provider: String, requestCode: Int) {
        activity.startActivityForResult(Intent(ACTION).putExtra("provider", provider), requestCode)
    }

    /** Reports the answer as a login when [login] is set and as a bind check when [bind] is set. */
    fun deliver(resultCode: Int, data: Intent?, openType: String, callback: LoginResultCallback?, login: Boolean, bind: Boolean) {
        if (callback == null) return
        val id = data?.getStringExtra("id")
        val token = data?.getStringExtra("token")
        when {
            resultCode == Activity.RESULT_OK && !id.isNullOrEmpty() && !token.isNullOrEmpty() -> {
                if (login) callback.onLoginSuccess(id, "", token, "", openType)
                if (bind) callback.onBindSuccess(id, data.getStringExtra("name"), "", id, openType)
            }
            resultCode == Activity.RESULT_CANCELED -> {
                if (login) callback.onLoginCancel(openType)
                if (bind) callback.onBindCancel(openType)
            }
            else -> {
                val error = data?.getStringExtra("error") ?: "sign-in failed"
                if (login) callback.onLoginError(openType, error)
                if (bind) callback.onBindError(openType, error)
            }
        }
    }
}

/*
 * Names each login-screen event and forwards it to TapTapAnalytics.logEvent. Only the error events
 * carry data: a JSON object holding the message.
 */
package com.evdebex.dialog

import org.json.JSONObject

/**
 * Login screen events, recorded through TapTapAnalytics.
 */
object LoginAnalytics {
    /**
     * Without a message, null is passed instead of an empty object.
     */
    private fun track(event: String, message: String? = null) =
        TapTapAnalytics.logEvent(event, message?.let { JSONObject().put("message", it) })

    fun trackCreate() = track("login_create")
    fun trackBack() = track("login_back")
    /**
     * Each provider has the same four events: click, success, cancel and error.
     */
    fun trackGoogleClick() = track("login_google_click")
    fun trackGoogleSuccess() = track("login_google_success")
    fun trackGoogleCancel() = track("login_google_cancel")
    fun trackGoogleError(message: String) = track("login_google_error", message)
    fun trackFacebookClick() = track("login_facebook_click")
    fun trackFacebookSuccess() = track("login_facebook_success")
    fun trackFacebookCancel() = track("login_facebook_cancel")
    fun trackFacebookError(message: String) = track("login_facebook_error", message)
    fun trackVkClick() = track("login_vk_click")
    fun trackVkSuccess() = track("login_vk_success")
    fun trackVkCancel() = track("login_vk_cancel")
    fun trackVkError(message: String) = track("login_vk_error", message)
}

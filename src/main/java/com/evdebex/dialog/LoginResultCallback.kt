package com.evdebex.dialog

/**
 * Outcome of a third-party sign-in, reported as a login or as a bind check; each method does nothing unless
 * overridden.
 */
interface LoginResultCallback {
    fun onLoginSuccess(uid: String, token: String?, accessToken: String, appToken: String, openType: String) {}
    fun onLoginCancel(openType: String) {}
    fun onLoginError(openType: String, message: String) {}
    fun onBindSuccess(memcode: String?, memName: String?, pic: String?, openid: String?, openType: String?) {}
    fun onBindCancel(openType: String) {}
    fun onBindError(openType: String, message: String) {}
}

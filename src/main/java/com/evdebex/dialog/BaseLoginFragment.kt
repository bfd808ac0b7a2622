/*
 * Base of the login screens. On attach, the host activity becomes the receiver of the screen's
 * login actions when it implements LoginActionListener.
 */
package com.evdebex.dialog

import android.content.Context

/**
 * A login screen; its host activity receives the user's actions through LoginActionListener.
 */
open class BaseLoginFragment : BaseFragment() {

    interface LoginActionListener {
        fun onAccountLogin(account: String, password: String)
        fun onGuestLogin()
        fun onForgotPassword()
        fun onRegister()
        fun onBack()
        fun onLoginSuccess(uid: String, token: String?, accessToken: String, appToken: String, openType: String)
        fun onLoginCancel()
        fun onLoginError(message: String)
    }

    /**
     * Stays null when the host does not implement the interface, so it is called with a safe call.
     * It can also be set from outside.
     */
    var loginActionListener: LoginActionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not a listener leaves any value already set in place.
        if (context is LoginActionListener) loginActionListener = context
    }
}

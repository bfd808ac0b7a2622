/*
 * Reads the account and password typed into the login form's fields, and hides the keyboard from
 * both fields when released.
 */
package com.evdebex.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.torrora.android.sdk.R

/**
 * The account and password fields of the login screen.
 */
class AccountInputView(private val activity: Activity, root: View) {
    /**
     * Nullable because findViewById finds nothing when the layout lacks the id; the getters then
     * return null.
     */
    private val accountField: EditText? = root.findViewById(R.id.et_account)
    private val passwordField: EditText? = root.findViewById(R.id.et_password)

    /**
     * The account is trimmed but the password is not, so spaces in a password are kept.
     */
    fun getAccount(): String? = accountField?.text?.toString()?.trim()

    fun getPassword(): String? = passwordField?.text?.toString()

    /** Hands the keyboard back when the screen stops. */
    fun release() {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Only fields that exist are used, and nothing is hidden when the input method service is
        // not an InputMethodManager.
        listOfNotNull(accountField, passwordField).forEach { imm?.hideSoftInputFromWindow(it.windowToken, 0) }
    }
}

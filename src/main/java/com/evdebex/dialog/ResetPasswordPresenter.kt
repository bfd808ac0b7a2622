/*
 * Watches the e-mail field and, after every edit and once on start, tells the listener whether the
 * submit button should be enabled. That is the case when the trimmed text contains an at sign. A
 * listener set after start hears nothing until the next edit, so setButtonStateListener should
 * come before start.
 */
package com.evdebex.dialog

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.torrora.android.sdk.R

/**
 * The reset password screen's e-mail field; the submit button is enabled while it holds an address.
 */
class ResetPasswordPresenter(view: View, private val activity: Activity) {
    interface ButtonStateListener {
        fun onButtonEnabledChanged(enabled: Boolean)
    }

    private val emailField: EditText? = view.findViewById(R.id.et_email)
    private var listener: ButtonStateListener? = null

    init {
        emailField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = report()
        })
    }

    fun setButtonStateListener(listener: ButtonStateListener) {
        this.listener = listener
    }

    fun start() = report()

    /** The e-mail address typed, "" when it is not one. */
    fun getEmail(): String {
        val email = emailField?.text?.toString()?.trim() ?: ""
        // Only the presence of '@' is checked, so "a@" passes while "abc" gives "".
        return if (email.contains('@')) email else ""
    }

    private fun report() {
        listener?.onButtonEnabledChanged(getEmail().isNotEmpty())
    }
}

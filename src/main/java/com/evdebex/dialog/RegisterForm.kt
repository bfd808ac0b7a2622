/*
 * Wraps the register screen's views so the host can read the trimmed e-mail and code and the
 * untrimmed password, and attach click listeners. Sending a code is locked by startCountdown,
 * which runs a once-a-second tick on the main looper. The tick shows the remaining seconds on the
 * send button until they reach zero; then resetCountdown re-enables the button with its normal
 * label. Each view may be absent from the layout, and calls touching an absent view do nothing.
 */
package com.evdebex.dialog

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torrora.android.sdk.R

/**
 * The register screen's fields, its send-code button with the resend countdown, and its submit button.
 */
class RegisterForm(private val activity: Activity, view: View) {
    private val emailField: EditText? = view.findViewById(R.id.et_email)
    private val passwordField: EditText? = view.findViewById(R.id.et_password)
    private val codeField: EditText? = view.findViewById(R.id.et_code)
    private val sendCodeButton: TextView? = view.findViewById(R.id.tv_send_code)
    private val submitButton: View? = view.findViewById(R.id.btn_register)
    private val handler = Handler(Looper.getMainLooper())
    private var secondsLeft = 0

    private val tick = object : Runnable {
        override fun run() {
            // Example: startCountdown(3) shows 3, 2 and 1 a second apart, then the fourth run
            // finds 0 and resets the button.
            if (secondsLeft <= 0) {
                resetCountdown()
                return
            }
            sendCodeButton?.text = activity.getString(R.string.hw_register_resend_in, secondsLeft)
            secondsLeft--
            handler.postDelayed(this, 1000)
        }
    }

    fun setOnSendCodeListener(listener: View.OnClickListener) {
        sendCodeButton?.setOnClickListener(listener)
    }

    fun setOnSubmitListener(listener: View.OnClickListener) {
        submitButton?.setOnClickListener(listener)
    }

    fun start() {
        resetCountdown()
        emailField?.requestFocus()
    }

    fun email() = emailField?.text?.toString()?.trim()

    fun password() = passwordField?.text?.toString()

    fun code() = codeField?.text?.toString()?.trim()

    /** Disables sending for [seconds] seconds, showing the time left. */
    fun startCountdown(seconds: Int) {
        // Removing any pending tick first keeps a second call from running two countdowns at once.
        handler.removeCallbacks(tick)
        secondsLeft = seconds
        sendCodeButton?.isEnabled = false
        tick.run()
    }

    fun resetCountdown() {
        handler.removeCallbacks(tick)
        secondsLeft = 0
        sendCodeButton?.isEnabled = true
        sendCodeButton?.setText(R.string.hw_register_send_code)
    }
}

/*
 * First step of binding an e-mail. The send button mails a code to the typed address through
 * EmailPresenter, and the next button checks the address and code through MailCodeChecker. When
 * the check passes, both are handed to the host EmailBindChangeActivity as step 2. Both helpers
 * hold this fragment as their view until onDestroyView detaches them.
 */
package com.evdebex.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.torrora.android.sdk.R
import com.torrora.android.sdk.user.activity.EmailBindChangeActivity

/**
 * First step of binding an e-mail: mail a code to the address, check the code typed, then go to step 2.
 */
class EmailBindFragment : BaseFragment(), EmailPresenter.EmailView, MailCodeChecker.View {
    private var emailField: EditText? = null
    private var codeField: EditText? = null
    private var emailPresenter: EmailPresenter? = null
    private var codeChecker: MailCodeChecker? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.qg_fragment_email_bind, container, false)
        emailField = root.findViewById(R.id.et_email)
        codeField = root.findViewById(R.id.et_code)
        emailPresenter = EmailPresenter(this)
        codeChecker = MailCodeChecker(this)
        root.findViewById<View>(R.id.tv_send_code).setOnClickListener {
            val email = email()
            // The address only needs to contain an "@"; the 1 is passed as localeId.
            if (email.contains('@')) emailPresenter?.requestEmailCode(email, 1) else ToastHelper.show(activity, R.string.qg_email_invalid)
        }
        root.findViewById<View>(R.id.btn_next).setOnClickListener {
            val code = codeField?.text?.toString()?.trim() ?: ""
            // With an empty address or code, nothing happens and no message is shown.
            if (email().isNotEmpty() && code.isNotEmpty()) codeChecker?.checkMailCode(email(), code)
        }
        return root
    }

    private fun email() = emailField?.text?.toString()?.trim() ?: ""

    override fun onDestroyView() {
        // Both helpers are detached, so answers arriving after the view is destroyed reach no
        // fields.
        emailPresenter?.detach()
        codeChecker?.detach()
        super.onDestroyView()
    }

    override fun onCodeSent() = ToastHelper.show(activity, R.string.qg_email_code_sent)

    override fun showError(error: String) = ToastHelper.show(activity, error)

    override fun onRequestError(apiError: ApiError?) = ToastHelper.show(activity, apiError?.message)

    /**
     * The bind itself happens in step 2, so nothing is done here.
     */
    override fun onBindSuccess() {
    }

    /**
     * Address and code are read from the fields again at this moment, so step 2 gets whatever they
     * hold when the check answers. It goes ahead only when the host is EmailBindChangeActivity.
     */
    override fun onCodeChecked() {
        (activity as? EmailBindChangeActivity)?.showStep(2, email(), codeField?.text?.toString()?.trim())
    }

    /**
     * The message may be null.
     */
    override fun onCodeError(message: String?) = ToastHelper.show(activity, message)
}

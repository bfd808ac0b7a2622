/*
 * Takes the address and code from the fragment arguments and shows the address. On bind, it sends
 * them with the typed password through EmailPresenter; success closes the host activity.
 */
package com.evdebex.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.torrora.android.sdk.R

/**
 * Second step of binding an e-mail: the account password confirms the bind of the checked address.
 */
class ChangeEmailFragment : BaseFragment(), EmailPresenter.EmailView {
    private var presenter: EmailPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.qg_fragment_email_change, container, false)
        // Missing arguments become empty strings and are sent as they are.
        val email = arguments?.getString("email") ?: ""
        val code = arguments?.getString("code") ?: ""
        root.findViewById<TextView>(R.id.tv_email).text = email
        val passwordField = root.findViewById<EditText>(R.id.et_password)
        presenter = EmailPresenter(this)
        root.findViewById<View>(R.id.btn_bind).setOnClickListener {
            val password = passwordField.text.toString()
            // The password is checked here first; an invalid one shows a message and sends
            // nothing.
            if (PasswordValidator.isValid(password)) presenter?.bindEmail(email, code, password)
            else ToastHelper.show(activity, R.string.gs_common_error_password_invalid)
        }
        return root
    }

    override fun onDestroyView() {
        // After detach the presenter's view is null, so a late answer no longer reaches this
        // fragment.
        presenter?.detach()
        super.onDestroyView()
    }

    override fun onBindSuccess() {
        ToastHelper.show(activity, R.string.gs_common_msg_success)
        // Finishing the activity ends the whole bind flow, not only this step.
        activity?.finish()
    }

    override fun onRequestError(apiError: ApiError?) = ToastHelper.show(activity, apiError?.message)

    override fun showError(error: String) = ToastHelper.show(activity, error)

    /**
     * The code was mailed in step one, so there is nothing to do here.
     */
    override fun onCodeSent() {
    }
}

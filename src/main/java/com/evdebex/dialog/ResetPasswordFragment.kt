/*
 * Shows the step that collects an email for a password reset. ResetPasswordPresenter owns the
 * input and reports, through ButtonEnabledCallback, when the submit button should be enabled. The
 * host activity is held weakly from onAttach if it implements SdkCallback. On submit it receives
 * the entered email with status 4, and on exit or back it receives onDismiss.
 */
package com.evdebex.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torrora.android.sdk.R
import java.lang.ref.WeakReference

class ResetPasswordFragment : BaseFragment() {

    private var presenter: ResetPasswordPresenter? = null
    /**
     * Stays null when the host does not implement SdkCallback, which turns submit and exit into
     * no-ops.
     */
    private var listenerRef: WeakReference<SdkCallback>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SdkCallback) listenerRef = WeakReference(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.hw_fragment_resetpassword_sendcode, container, false)
        bindViews(root)
        return root
    }

    override fun onStart() {
        super.onStart()
        // The presenter is created in onCreateView, so it exists by the time onStart calls start.
        presenter?.start()
    }

    private fun bindViews(root: View) {
        val submit = root.findViewById<TextView>(R.id.tv_submit)
        presenter = ResetPasswordPresenter(root, requireActivity())
        presenter!!.setButtonStateListener(ButtonEnabledCallback(submit))
        root.findViewById<View>(R.id.ib_exit)?.setOnClickListener { v -> onBackClick(v) }
        submit?.setOnClickListener { v -> onSubmitClick(v) }
        root.findViewById<View>(R.id.iv_login_logo)?.visibility =
            if (LayoutConfig.getInstance().useLogo) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.tv_title)?.visibility =
            if (LayoutConfig.getInstance().useLogo) View.GONE else View.VISIBLE
    }

    private fun onSubmitClick(v: View) {
        val email = presenter!!.getEmail()
        // An empty email stops here without notifying the host.
        if ("" == email) return
        if (listenerRef != null) listenerRef!!.get()?.onStatus(email, 4)
    }

    private fun onBackClick(v: View) {
        if (listenerRef != null) {
            listenerRef!!.get()?.onDismiss()
        }
    }

    override fun onBackPressed(): Boolean {
        listenerRef?.get()?.onDismiss()
        // Returns true, so the back press is consumed even when no listener is attached.
        return true
    }

    /**
     * Mirrors the presenter's enabled state onto the submit view and ignores a null view.
     */
    private class ButtonEnabledCallback(private val view: TextView?) :
        ResetPasswordPresenter.ButtonStateListener {
        override fun onButtonEnabledChanged(enabled: Boolean) {
            view?.isEnabled = enabled
        }
    }
}

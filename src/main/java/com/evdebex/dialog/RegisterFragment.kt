/*
 * Shows the email registration screen and forwards send-code and register requests to the host
 * activity when it implements RegisterCallback. RegisterForm holds the fields and the send-code
 * countdown; EventBus send-code results start or reset that countdown. The agreement checkbox
 * state is persisted through AgreementPrefs and is forced on when the SDK shows the policies
 * elsewhere. The code field is shown and required only when regMailVerify is set. onCreateView
 * must run before onStart, because bindViews creates the presenter that onStart starts.
 */
package com.evdebex.dialog

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.QuickGameSdk
import com.torrora.android.sdk.R
import com.torrora.android.sdk.login.HWLoginActivity
import java.lang.ref.WeakReference

class RegisterFragment : BaseFragment() {
    private var agreed = false
    /**
     * Makes onStart call formPresenter.start() only once; setFirstStart can re-arm it.
     */
    private var firstStart = true

    /**
     * Assigned in onCreateView; bindViews and bindListeners read it, so they must run after
     * inflation.
     */
    private lateinit var parentView: View
    private var listenerRef: WeakReference<RegisterCallback>? = null
    private var agreeCheckBox: CheckBox? = null
    private var formPresenter: RegisterForm? = null
    fun setFirstStart(isFirst: Boolean) {
        firstStart = isFirst
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RegisterCallback) {
            listenerRef = WeakReference<RegisterCallback>(context)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentView = inflater.inflate(R.layout.hw_fragment_register, container, false)
        AccountApi.init()
        bindViews()
        // Must follow bindViews, because the agreement listener attaches to the checkbox that
        // bindViews assigns.
        bindListeners()
        return parentView
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendEmailCodeResult(messageEvent: EventMessage) {
        Log.d("GSRegisterFragment", "onSendEmailCodeResult: " + messageEvent.action)
        if (HWLoginActivity.ACTION_SEND_CODE_SUCCESS == messageEvent.action) {
            if (formPresenter != null) {
                // A successful send starts the countdown at 60; a failed send resets it.
                formPresenter!!.startCountdown(60)
            }
        } else if (HWLoginActivity.ACTION_SEND_CODE_FAILED == messageEvent.action) {
            if (formPresenter != null) {
                formPresenter!!.resetCountdown()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (firstStart) {
            formPresenter?.start()
            firstStart = false
        }
    }

    private fun bindListeners() {
        val back: View? = parentView.findViewById(R.id.ib_exit)
        back?.setOnClickListener(View.OnClickListener { view: View -> onBackClick(view) })
        agreeCheckBox?.setOnCheckedChangeListener { compoundButton, isChecked -> onAgreeChanged(compoundButton, isChecked) }
    }

    private fun bindViews() {
        agreeCheckBox = parentView.findViewById<CheckBox?>(R.id.cb_agree)
        val tvAgree = parentView.findViewById<TextView?>(R.id.tv_user_agreement)
        val llCode = parentView.findViewById<LinearLayout?>(R.id.ll_code)
        // The same regMailVerify flag decides in onSubmitClick whether a code is required.
        if (SdkConfigHolder.config().getProductConfig().regMailVerify) llCode?.setVisibility(View.VISIBLE) else llCode?.setVisibility(View.GONE)
        agreed = AgreementPrefs.isAgreed(requireContext())
        // The checkbox is set before bindListeners attaches its listener, so restoring the stored
        // value does not write it back.
        agreeCheckBox?.setChecked(agreed)
        // With either policy setting on, the checkbox is hidden and forced checked so submission
        // passes the agreement check. This forced value is not saved to AgreementPrefs, because
        // the listener is not attached yet.
        if (QuickGameSdk.getInstance().getSettings().showServicesAndPrivacyPolicy() || QuickGameSdk.getInstance().getSettings().showLoginServicesAndPrivacyPolicy()) {
            agreeCheckBox?.setVisibility(View.GONE)
            tvAgree?.setVisibility(View.GONE)
            agreeCheckBox?.setChecked(true)
        } else {
            PolicyLinkHelper.bind(requireActivity(), tvAgree)
        }
        formPresenter = RegisterForm(requireActivity(), parentView)
        formPresenter!!.setOnSendCodeListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onSendCodeClick(view)
            }
        })
        formPresenter!!.setOnSubmitListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onSubmitClick(view)
            }
        })
        val logo = parentView.findViewById<View?>(R.id.iv_login_logo)
        val title = parentView.findViewById<View?>(R.id.tv_title)
        logo?.visibility = if (LayoutConfig.getInstance().useLogo) View.VISIBLE else View.GONE
        title?.visibility = if (LayoutConfig.getInstance().useLogo) View.GONE else View.VISIBLE
    }

    private fun onAgreeChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        // Writes to prefs only when the value actually changes from the cached agreed flag.
        if (agreed != isChecked) {
            agreed = isChecked
            AgreementPrefs.setAgreed(requireContext(), isChecked)
        }
    }

    private fun onBackClick(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onSendCodeClick(view: View) {
        val email = formPresenter?.email()
        // Whitespace-only emails are skipped here, and sendCode always receives 1 as its second
        // argument.
        if (email != null && !email.isBlank()) listenerRef?.get()?.sendCode(email, 1)
    }

    private fun onSubmitClick(view: View) {
        // A null checkbox also fails this check and shows the agreement toast.
        if (agreeCheckBox?.isChecked() != true) {
            ToastHelper.show(activity, QuickGameSdk.getInstance().getContext().getString(R.string.sdk_agreement_content3))
            return
        }
        val email = formPresenter?.email()
        // Email and password are checked only for emptiness, so a whitespace email such as "  "
        // passes here even though onSendCodeClick rejects it.
        if (email.isNullOrEmpty()) return
        val password = formPresenter?.password()
        if (password.isNullOrEmpty()) return
        var code: String? = null
        // The verification code is only required when mail verification is enabled
        if (SdkConfigHolder.config().getProductConfig().regMailVerify) {
            code = formPresenter?.code()
            if (code.isNullOrEmpty()) return
        }
        // code stays null when mail verification is off, and the last argument is always an empty
        // string.
        listenerRef?.get()?.register(email, password, code, "")
    }

    companion object {
        /**
         * Each call returns a new fragment whose firstStart is true.
         */
        fun create(): RegisterFragment {
            return RegisterFragment()
        }
    }
}

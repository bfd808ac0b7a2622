/*
 * Shows an invite-code entry screen and passes the entered code to the host activity, but only
 * when that activity implements InviteCodeListener. A text watcher keeps the clear button and the
 * submit button in step with the input. The submit button is enabled once four or more characters
 * are present. The outcome of a submission comes back as an EventBus event on the main thread and
 * is shown as a toast.
 */
package com.evdebex.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.R
import com.torrora.android.sdk.login.HWLoginActivity
import java.lang.ref.WeakReference

class InviteCodeFragment : BaseFragment() {
    private var codeInput: EditText? = null
    /**
     * Set only when the attached context implements InviteCodeListener; otherwise submit and back
     * reach no one.
     */
    private var listenerRef: WeakReference<InviteCodeListener?>? = null
    private var clearButton: ImageView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is InviteCodeListener) {
            listenerRef = WeakReference<InviteCodeListener?>(context)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val parentView = inflater.inflate(R.layout.hw_fragment_invite_code, container, false)
        bindViews(parentView)
        return parentView
    }

    /**
     * Only events whose action is ACTION_INVITE_CODE are handled. Success shows a fixed success
     * string; failure shows the event's own message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: EventMessage?) {
        if (messageEvent == null) return
        if (HWLoginActivity.ACTION_INVITE_CODE == messageEvent.action) {
            if (messageEvent.success) {
                ToastHelper.show(requireActivity(), R.string.gs_common_msg_success)
            } else {
                ToastHelper.show(requireActivity(), messageEvent.message)
            }
        }
    }

    private fun bindViews(parentView: View) {
        codeInput = parentView.findViewById<EditText?>(R.id.et_code)
        clearButton = parentView.findViewById<ImageView?>(R.id.iv_clear)
        val submit = parentView.findViewById<TextView?>(R.id.tv_submit)
        val back: View? = parentView.findViewById(R.id.ib_exit)
        back?.setOnClickListener(View.OnClickListener { view: View -> onBackClick(view) })
        submit?.setOnClickListener(View.OnClickListener { view: View -> onSubmitClick(view) })
        // Typed text passes CodeCharFilter first, then is capped at 50 characters.
        codeInput?.setFilters(arrayOf<InputFilter>(CodeCharFilter.create(), InputFilter.LengthFilter(50)))
        clearButton?.setOnClickListener(View.OnClickListener { view: View -> onClearClick(view) })
        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                val empty = "" == editable?.toString()
                // Any non-empty text shows the clear button and empty text hides it, so the button
                // appears only when there is something to clear.
                if (!empty) clearButton?.setVisibility(View.VISIBLE) else clearButton?.setVisibility(View.GONE)
                // Submitting needs at least four characters
                submit?.setEnabled((editable?.length ?: 0) >= 4)
            }
        })
    }

    private fun onBackClick(view: View) {
        this.onBackPressed()
    }

    override fun onBackPressed(): Boolean {
        listenerRef?.get()?.closeInvite()
        // Returns true, so the back press counts as handled even when no listener is attached.
        return true
    }

    private fun onSubmitClick(view: View) {
        val code = codeInput?.getText().toString()
        // Empty text stops submission here. The four-character minimum is enforced only through
        // the submit button's enabled state.
        if (TextUtils.isEmpty(code)) return
        listenerRef?.get()?.submitCode(code)
    }

    private fun onClearClick(view: View) {
        // Setting empty text fires afterTextChanged, which hides the clear button and disables
        // submit.
        codeInput?.setText("")
    }
}

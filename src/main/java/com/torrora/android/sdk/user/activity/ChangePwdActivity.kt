/*
 * Screen for changing the password: it collects the old and new password, checks them locally and
 * hands them to ChangePwdPresenter. The presenter reports back through onChangeSuccess or
 * onChangeFailed. The loading indicator shown on submit is dismissed in both callbacks. On success
 * a dialog is shown, and once it is dismissed the activity finishes and the SDK login screen
 * opens. initViews has to run after setContentView, because it looks up its views in that layout.
 */
package com.torrora.android.sdk.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.torrora.android.sdk.QuickGameSdk
import com.torrora.android.sdk.R
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.evdebex.dialog.ChangePwdPresenter
import com.evdebex.dialog.CodeCharFilter
import com.evdebex.dialog.PasswordValidator
import com.evdebex.dialog.SuccessDialog
import com.evdebex.dialog.ToastHelper

class ChangePwdActivity : MvpBaseActivity<ChangePwdPresenter>(), ChangePwdPresenter.ChangePwdView {

    private var newPwField: EditText? = null
    private var oldPwField: EditText? = null
    private var submitButton: TextView? = null
    private var newPwEyeIcon: ImageView? = null
    private var oldPwEyeIcon: ImageView? = null

    /**
     * Wires the two show/hide icons, the submit button and the exit button to their handlers, and
     * sets the input filters on both password fields.
     */
    fun initViews() {
        newPwField = findViewById(R.id.et_new_pw)
        oldPwField = findViewById(R.id.et_old_pw)
        submitButton = findViewById(R.id.bt_submit)
        newPwEyeIcon = findViewById(R.id.iv_password_eye_new)
        oldPwEyeIcon = findViewById(R.id.iv_password_eye_old)

        newPwEyeIcon?.setOnClickListener { v -> toggleNewPwVisibility(v) }
        oldPwEyeIcon?.setOnClickListener { v -> toggleOldPwVisibility(v) }
        submitButton?.isClickable = false
        submitButton?.setOnClickListener { v -> onSubmitClick(v) }

        // Input filters run in array order; both fields get the same pair,
        // CodeCharFilter.noChineseFilter followed by a cap of 20 characters.
        newPwField?.filters = arrayOf<InputFilter>(CodeCharFilter.noChineseFilter(), InputFilter.LengthFilter(20))
        oldPwField?.filters = arrayOf<InputFilter>(CodeCharFilter.noChineseFilter(), InputFilter.LengthFilter(20))

        findViewById<View>(R.id.ib_exit)?.setOnClickListener { v -> onExitClick(v) }
    }

    private fun toggleNewPwVisibility(view: View) {
        // Any transformation other than HideReturnsTransformationMethod, including none, counts as
        // hidden, so the first tap reveals the text.
        val isHidden = newPwField?.transformationMethod != HideReturnsTransformationMethod.getInstance()
        if (isHidden) {
            newPwField?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            // Replacing the transformation method can move the cursor, so it is put back at the
            // end of the text.
            newPwField?.let { it.setSelection(it.text?.length ?: 0) }
            newPwEyeIcon?.setImageResource(R.drawable.hw_eye_open)
        } else {
            newPwField?.transformationMethod = PasswordTransformationMethod.getInstance()
            newPwField?.let { it.setSelection(it.text?.length ?: 0) }
            newPwEyeIcon?.setImageResource(R.drawable.hw_eye_close)
        }
    }

    private fun toggleOldPwVisibility(view: View) {
        // Same toggle logic as for the new-password field, applied to the old-password field and
        // its icon.
        val isHidden = oldPwField?.transformationMethod != HideReturnsTransformationMethod.getInstance()
        if (isHidden) {
            oldPwField?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            oldPwField?.let { it.setSelection(it.text?.length ?: 0) }
            oldPwEyeIcon?.setImageResource(R.drawable.hw_eye_open)
        } else {
            oldPwField?.transformationMethod = PasswordTransformationMethod.getInstance()
            oldPwField?.let { it.setSelection(it.text?.length ?: 0) }
            oldPwEyeIcon?.setImageResource(R.drawable.hw_eye_close)
        }
    }

    private fun onSubmitClick(view: View) {
        val newPass = newPwField?.text.toString()
        val oldPass = oldPwField?.text.toString()

        // Both passwords must pass PasswordValidator before the equality check. For example, old
        // "abc123" and new "abc123" that both pass give the cannot-equal toast, while if either
        // one fails the invalid-password toast is shown instead.
        if (PasswordValidator.isValid(oldPass) && PasswordValidator.isValid(newPass)) {
            if (newPass == oldPass) {
                ToastHelper.show(this, R.string.hw_changePassword_can_not_equal)
            } else {
                // This loading indicator stays up until the presenter calls onChangeSuccess or
                // onChangeFailed, both of which dismiss it.
                showLoading("")
                presenter.changePassword(oldPass, newPass)
            }
        } else {
            ToastHelper.show(this, R.string.gs_common_error_password_invalid)
        }
    }

    private fun onExitClick(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_changepassword)
        initViews()
    }

    override fun createPresenter(): ChangePwdPresenter {
        return ChangePwdPresenter(this)
    }

    override fun onChangeSuccess() {
        dismissLoading()
        val dialog = SuccessDialog.create()
        dialog.show(supportFragmentManager, getString(R.string.gs_common_msg_success),
            object : SuccessDialog.DismissCallback {
                // Runs only after the dialog closes, so the user sees the success message before
                // this screen finishes and the login screen opens.
                override fun onDismiss() {
                    finish()
                    QuickGameSdk.getInstance().showLogin(this@ChangePwdActivity)
                }
            })
    }

    override fun onChangeFailed(msg: String) {
        dismissLoading()
        ToastHelper.show(this, msg)
    }

    companion object Launcher {
        /**
         * Starts the screen with a plain Intent that carries no extras.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ChangePwdActivity::class.java))
        }
    }
}

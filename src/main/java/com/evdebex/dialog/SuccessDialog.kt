/*
 * A dialog fragment made by create and shown with show(manager, message, callback), which stores
 * the message and callback before showing so that onCreateDialog builds the alert from them. The
 * OK button has no listener of its own, so pressing it just dismisses the dialog, which then
 * reaches onDismiss.
 */
package com.evdebex.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A success message with an OK button; its dismissal is reported to the DismissCallback.
 */
class SuccessDialog : DialogFragment() {
    interface DismissCallback {
        fun onDismiss()
    }

    private var message = ""
    private var callback: DismissCallback? = null

    fun show(manager: FragmentManager, message: String, callback: DismissCallback) {
        this.message = message
        this.callback = callback
        show(manager, "SuccessDialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireActivity()).setMessage(message).setPositiveButton(android.R.string.ok, null).create()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Any dismissal, whether by OK or by cancelling, reaches the callback.
        callback?.onDismiss()
    }

    companion object {
        fun create() = SuccessDialog()
    }
}

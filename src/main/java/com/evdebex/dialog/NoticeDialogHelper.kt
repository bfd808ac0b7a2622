/*
 * Builds and shows a platform alert whose only button is the standard OK label; with a null
 * listener the button just closes the dialog.
 */
package com.evdebex.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

/**
 * A notice with one OK button.
 */
object NoticeDialogHelper {
    fun showDialog(activity: Activity, title: String, message: String, listener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, listener).show()
    }
}

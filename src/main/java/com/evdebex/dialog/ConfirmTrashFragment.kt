/*
 * Shows the delete-account confirmation and passes the confirm and cancel taps straight to the
 * callback given at construction. It makes no request itself.
 */
package com.evdebex.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torrora.android.sdk.R

/**
 * Asks the player to confirm deleting the account.
 */
class ConfirmTrashFragment(private val callback: ConfirmCallback) : BaseFragment() {
    /**
     * The holder of the callback decides what follows each choice.
     */
    interface ConfirmCallback {
        fun onConfirm()
        fun onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.qg_fragment_trash_confirm, container, false)
        root.findViewById<View>(R.id.btn_confirm).setOnClickListener { callback.onConfirm() }
        root.findViewById<View>(R.id.btn_cancel).setOnClickListener { callback.onCancel() }
        return root
    }
}

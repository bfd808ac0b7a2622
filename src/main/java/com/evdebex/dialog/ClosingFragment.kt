package com.evdebex.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torrora.android.sdk.R

/**
 * Shown while the account is being deleted: asks the server to delete it for the host, which reports the
 * outcome; the close button runs [onClose].
 */
class ClosingFragment(private val onClose: Runnable) : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.qg_fragment_trash_closing, container, false)
        root.findViewById<View>(R.id.btn_close).setOnClickListener { onClose.run() }
        (activity as? TrashAccountPresenter.TrashAccountView)?.let {
            showLoading("")
            TrashAccountPresenter(it).trashAccount()
        }
        return root
    }
}

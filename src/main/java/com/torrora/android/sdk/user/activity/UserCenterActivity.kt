/*
 * Wires each layout button to the screen it opens, closes on the exit button, and asks for
 * confirmation before logging out.
 */
package com.torrora.android.sdk.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.evdebex.dialog.LogoutDialog
import com.evdebex.dialog.PayManager
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity

/**
 * The account centre the float view opens: one button per account screen, the game's custom button and logout.
 */
class UserCenterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_user_center)
        findViewById<View>(R.id.btn_change_password).setOnClickListener { ChangePwdActivity.start(this) }
        findViewById<View>(R.id.btn_bind_email).setOnClickListener { EmailBindChangeActivity.start(this) }
        findViewById<View>(R.id.btn_trash_account).setOnClickListener { TrashAccountActivity.launch(this) }
        findViewById<View>(R.id.ib_exit).setOnClickListener { finish() }
        // The custom button gets no listener here. It is handed in a map to PayManager's event
        // under this name, and whatever handles that event decides what the button shows and does.
        PayManager.getInstance().dispatchEvent("user_center_custom_btn1", this,
            mapOf("view" to findViewById<View>(R.id.btn_custom)))
        findViewById<View>(R.id.btn_logout).setOnClickListener {
            // Confirm logs out through QuickGameManager with this activity and then closes the
            // centre; cancel keeps the user logged in.
            LogoutDialog(this, false, object : LogoutDialog.LogoutListener {
                override fun onConfirm() {
                    QuickGameManager.getInstance().logout(this@UserCenterActivity)
                    finish()
                }

                override fun onCancel() {
                }
            }).show()
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, UserCenterActivity::class.java))
        }
    }
}

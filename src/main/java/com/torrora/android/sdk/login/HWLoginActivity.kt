/*
 * Each login action shows the loading view and calls AccountApi with a callback built by answer,
 * which hides the loading view and toasts failures before passing the result on. Every login
 * answer goes through onLoginAnswer. An answer asking for an invite code is parked in pendingUser
 * behind InviteCodeFragment until submitCode succeeds; any other answer ends the screen with a
 * logged-in user. Fragments learn about code mailing, invite and login failures through EventBus
 * messages carrying the action names below.
 */
package com.torrora.android.sdk.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.evdebex.dialog.AccountApi
import com.evdebex.dialog.ApiError
import com.evdebex.dialog.BaseFragment
import com.evdebex.dialog.BaseLoginFragment
import com.evdebex.dialog.EventMessage
import com.evdebex.dialog.HttpCallback
import com.evdebex.dialog.InviteCodeFragment
import com.evdebex.dialog.InviteCodeListener
import com.evdebex.dialog.AppleLoginHelper
import com.evdebex.dialog.RegisterCallback
import com.evdebex.dialog.RegisterFragment
import com.evdebex.dialog.ResetPasswordFragment
import com.evdebex.dialog.SdkCallback
import com.evdebex.dialog.SdkLifecycleListener
import com.evdebex.dialog.ToastHelper
import com.torrora.android.sdk.QuickGameSdk
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.bean.QGUserData
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The login screen: hosts the login fragment, register, reset password and invite code, and sends their
 * requests to the SDK server. A login ends in QuickGameSdk.onLoginSuccess; leaving with back ends it without one.
 */
@Suppress("DEPRECATION")
class HWLoginActivity : BaseActivity(), BaseLoginFragment.LoginActionListener, RegisterCallback, SdkCallback,
    InviteCodeListener {

    /** A login answer that still waits for an invite code. */
    private var pendingUser: JSONObject? = null

    /**
     * The fragment now in the container, or null when the container is empty or holds something
     * other than a BaseFragment.
     */
    private val front: BaseFragment?
        get() = supportFragmentManager.findFragmentById(R.id.qg_main_content) as? BaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        SdkLifecycleListener.onCreate(this)
        // The first fragment is not put on the back stack. Once stacked screens are popped, back
        // from it finishes the activity unless the fragment handles back itself.
        SdkLifecycleListener.createModule()?.let { show(it, false) }
        // Opening on register stacks RegisterFragment over the login fragment, so back returns to
        // login.
        if (intent.getBooleanExtra(EXTRA_REGISTER, false)) onRegister()
    }

    private fun show(fragment: Fragment, stacked: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.qg_main_content, fragment)
        if (stacked) transaction.addToBackStack(null)
        transaction.commit()
    }

    /** Toasts a failure unless [toast] is off, for a screen that shows its own. */
    private fun answer(onSuccess: (JSONObject) -> Unit, toast: Boolean = true, onFailed: (ApiError) -> Unit) =
        object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                dismissLoading()
                onSuccess(result)
            }

            override fun onFailed(error: ApiError) {
                dismissLoading()
                // Turned off for the invite code, whose fragment gets the message through EventBus
                // instead.
                if (toast) ToastHelper.show(this@HWLoginActivity, error.message)
                onFailed(error)
            }
        }

    /**
     * Shared by account, guest, provider and register logins. A failure is toasted and then posted
     * as ACTION_LOGIN_FAILED with the server's message.
     */
    private val loginAnswer = answer({ onLoginAnswer(it) }) {
        EventBus.getDefault().post(EventMessage(ACTION_LOGIN_FAILED, false, it.message))
    }

    private fun onLoginAnswer(user: JSONObject) {
        // The user is not reported until the invite code is accepted; the parked answer supplies
        // the uid and token for that request.
        if (user.optBoolean("needInviteCode")) {
            pendingUser = user
            show(InviteCodeFragment(), true)
        } else {
            QuickGameSdk.getInstance().onLoginSuccess(QGUserData(user))
            finish()
        }
    }

    override fun onAccountLogin(account: String, password: String) {
        showLoading("")
        AccountApi.login(account, password, loginAnswer)
    }

    override fun onGuestLogin() {
        showLoading("")
        AccountApi.guestLogin(loginAnswer)
    }

    override fun onForgotPassword() = show(ResetPasswordFragment(), true)

    override fun onRegister() = show(RegisterFragment.create(), true)

    override fun onBack() {
        // Reports the cancel to the SDK before closing; a finish through super.onBackPressed
        // reports nothing from this class.
        QuickGameSdk.getInstance().onLoginCancel()
        finish()
    }

    /** A provider's sign-in succeeded: its token is traded for an account. */
    override fun onLoginSuccess(uid: String, token: String?, accessToken: String, appToken: String, openType: String) {
        // The provider's uid, access token and app token are traded through thirdLogin, and the
        // answer is handled like any other login.
        showLoading("")
        AccountApi.thirdLogin(openType, uid, accessToken, appToken, loginAnswer)
    }

    override fun onLoginCancel() {
    }

    override fun onLoginError(message: String) = ToastHelper.show(this, message)

    /**
     * Runs without the loading view. Both outcomes reach the fragment as events, and a failure is
     * also toasted.
     */
    override fun sendCode(email: String, type: Int) = AccountApi.sendMailCode(email, type, answer(
        { EventBus.getDefault().post(EventMessage(ACTION_SEND_CODE_SUCCESS)) },
        onFailed = { EventBus.getDefault().post(EventMessage(ACTION_SEND_CODE_FAILED, false, it.message)) }))

    override fun register(email: String, password: String, code: String?, extra: String) {
        showLoading("")
        // Registration is answered like a login, so a new account is logged in at once or asked
        // for an invite code.
        AccountApi.register(email, password, code, loginAnswer)
    }

    /** Status 4 asks the server to mail a new password to the address. */
    override fun onStatus(name: String, status: Int) {
        // Other statuses do nothing. A failed reset is only toasted, and the reset screen stays
        // open.
        if (status != 4) return
        showLoading("")
        AccountApi.resetPassword(name, answer({
            ToastHelper.show(this, R.string.hw_reset_password_sent)
            supportFragmentManager.popBackStack()
        }) {})
    }

    /**
     * The payload text is handled as a login answer; the JSONObject constructor throws on text
     * that is not a JSON object.
     */
    override fun onPayload(uid: String, token: String, originalJson: String) = onLoginAnswer(JSONObject(originalJson))

    override fun onDismiss() {
        supportFragmentManager.popBackStack()
    }

    override fun submitCode(code: String) {
        // Ignored once no answer is parked, for example after closeInvite.
        val user = pendingUser ?: return
        AccountApi.activeInviteCode(user.optString("uid"), user.optString("token"), code, answer({
            EventBus.getDefault().post(EventMessage(ACTION_INVITE_CODE))
            pendingUser = null
            // The activation answer is handled as the login answer, with isNewUser copied from the
            // first one. For example, a first answer with isNewUser true reports a new user
            // whatever the activation answer says.
            onLoginAnswer(it.put("isNewUser", user.optBoolean("isNewUser")))
        }, false) { EventBus.getDefault().post(EventMessage(ACTION_INVITE_CODE, false, it.message)) })
    }

    override fun closeInvite() {
        pendingUser = null
        supportFragmentManager.popBackStack()
    }

    override fun onBackPressed() {
        // A fragment that returns true has handled back; otherwise the activity pops the back
        // stack or finishes.
        if (front?.onBackPressed() != true) super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each result goes to the Apple sign-in helper, then to the front fragment, then to the
        // lifecycle listener.
        AppleLoginHelper.handleAppleResult(requestCode, resultCode, data)
        front?.onActivityResult(requestCode, resultCode, data)
        SdkLifecycleListener.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        SdkLifecycleListener.onDestroy(this)
        super.onDestroy()
    }

    companion object {
        const val ACTION_LOGIN_FAILED = "action.login_failed"
        const val ACTION_SEND_CODE_SUCCESS = "send_code.success"
        const val ACTION_SEND_CODE_FAILED = "send_code.failed"
        const val ACTION_INVITE_CODE = "action.active_invite_code"
        private const val EXTRA_REGISTER = "register"

        /** The open type of the login in progress. */
        @JvmField
        var loginOpenType = ""

        /** Opens the login screen, on its register step when [register] is set. */
        @JvmStatic
        fun start(activity: Activity, register: Boolean) {
            activity.startActivity(Intent(activity, HWLoginActivity::class.java).putExtra(EXTRA_REGISTER, register))
        }
    }
}

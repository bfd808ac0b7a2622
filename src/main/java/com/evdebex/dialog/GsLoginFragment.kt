/*
 * Builds the login screen. bindViews stores view references and shows or hides each provider
 * entry, the email form, the logo and the third-party label according to InitData and LayoutConfig
 * flags. bindClickListeners then wires each entry to a handler, and setupAgreement prepares the
 * terms checkbox. Several handlers first call checkAgreed, which shows a toast and stops the
 * action while the box is unchecked, then set loginOpenType and start a provider flow. Results
 * reach the shared loginCallback either directly or through onActivityResult, and loginCallback
 * forwards them to loginActionListener.
 */
package com.evdebex.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.QuickGameSdk
import com.torrora.android.sdk.R
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.login.HWLoginActivity

/**
 * Click handlers keep a View parameter they do not read so that they match the listener lambdas
 * that call them.
 */
@Suppress("DEPRECATION", "UNUSED_PARAMETER")
class GsLoginFragment : BaseLoginFragment(), View.OnClickListener {

    /**
     * Wraps the email and password inputs. It is created in bindViews and released in onStop, and
     * it stays null before onCreateView, so every access goes through a safe call.
     */
    private var accountInputView: AccountInputView? = null
    private var googleLoginView: View? = null
    private var vkLoginView: View? = null
    private var loginButton: TextView? = null
    private var forgotText: TextView? = null
    private var registerText: TextView? = null
    private var clauseText: TextView? = null
    private var appleLoginView: View? = null
    private var tiktokLoginView: View? = null
    private var facebookLoginView: View? = null
    private var emailPasswordLayout: LinearLayout? = null
    private var forgotRegisterLayout: LinearLayout? = null
    private var guestLoginLayout: LinearLayout? = null
    private var logoImage: ImageView? = null
    private var titleText: TextView? = null
    /**
     * Gates actions through checkAgreed; while it is null (before onCreateView or when the id is
     * absent), checkAgreed lets every action through.
     */
    private var agreeCheckBox: CheckBox? = null
    private var agreementLayout: LinearLayout? = null

    companion object {
        private const val TAG = "GSLoginFragment"

        /**
         * Dims the pressed view to 0.8 alpha and restores it on release or cancel. It returns
         * false so the event is not consumed and the click listener still fires.
         */
        private fun applyPressAlpha(target: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> target.alpha = 0.8f
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> target.alpha = 1.0f
            }
            return false
        }
    }

    /**
     * Lazy because loginCallback is declared further down and is still null while earlier property
     * initializers run; deferring creation until first use guarantees the callback exists when it
     * is registered.
     */
    private val facebookManagerLazy = lazy {
        FacebookLoginManager().apply { setCallback(loginCallback) }
    }

    private fun getFacebookManager(): FacebookLoginManager = facebookManagerLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoginAnalytics.trackCreate()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        Log.d(TAG, "onCreateView")
        val root = inflater.inflate(R.layout.hw_fragment_login, container, false)
        // Order matters: bindViews fills the fields that bindClickListeners and setupAgreement
        // read, and with them still null those calls would silently do nothing.
        bindViews(root)
        bindClickListeners()
        setupAgreement()
        restoreLastLogin(root)
        return root
    }

    private fun restoreLastLogin(root: View) {
        // Does nothing unless MetaDataReader reports the ShowLastLogin flag as true.
        if (!MetaDataReader.readBoolean(requireContext(), "ShowLastLogin")) return
        when (LastLoginStore.get().lastOpenType) {
            "13" -> {}
            "1" -> {}
        }
    }

    private fun setupAgreement() {
        AccountApi.init()
        val cfg = QuickGameSdk.getInstance().getSettings()
        // When the policy is shown, the checkbox is restored from AgreementPrefs. Otherwise it is
        // hidden and forced to checked, so checkAgreed never blocks any action.
        if (cfg.showLoginServicesAndPrivacyPolicy()) {
            agreementLayout?.visibility = View.VISIBLE
            PolicyLinkHelper.bind(requireActivity(), clauseText)
            agreeCheckBox?.isChecked = AgreementPrefs.isAgreed(requireContext())
        } else {
            agreementLayout?.visibility = View.GONE
            agreeCheckBox?.isChecked = true
        }
        // The listener is attached only after the initial isChecked assignment, so that assignment
        // does not write back into AgreementPrefs.
        agreeCheckBox?.setOnCheckedChangeListener { btn, isChecked -> onAgreeChanged(btn, isChecked) }
    }

    private fun bindViews(root: View) {
        accountInputView = AccountInputView(requireActivity(), root)
        logoImage = root.findViewById(R.id.iv_login_logo)
        titleText = root.findViewById(R.id.tv_title)
        forgotText = root.findViewById(R.id.tv_forgot)
        registerText = root.findViewById(R.id.tv_register)
        loginButton = root.findViewById(R.id.btn_login)
        tiktokLoginView = root.findViewById(R.id.bottom_login_tiktok)
        facebookLoginView = root.findViewById(R.id.bottom_login_facebook)
        vkLoginView = root.findViewById(R.id.bottom_login_vk)
        googleLoginView = root.findViewById(R.id.bottom_login_google)
        appleLoginView = root.findViewById(R.id.bottom_login_apple)
        guestLoginLayout = root.findViewById(R.id.ll_btn_guest_login)
        emailPasswordLayout = root.findViewById(R.id.email_password_layout)
        forgotRegisterLayout = root.findViewById(R.id.ll_forgot_regist)
        clauseText = root.findViewById(R.id.tv_clause_content)
        agreeCheckBox = root.findViewById(R.id.cb_agree)
        agreementLayout = root.findViewById(R.id.ll_agreement)
        root.findViewById<View>(R.id.ib_exit)?.setOnClickListener { v -> onExitClick(v) }

        // getIdentifier looks the drawable up by name at runtime and returns 0 when the host
        // package has none, in which case the layout's own background is kept.
        val frameBg = resources.getIdentifier(
            "bg_login_hw", "drawable", requireActivity().packageName)
        if (frameBg != 0) {
            root.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(frameBg)
        }

        // With email login disabled, the form, the forgot/register row and the login button are
        // hidden. bg_automatic_hw, if present, then overrides the bg_login_hw background set just
        // above.
        if (!InitData.showEmailLogin) {
            emailPasswordLayout?.visibility = View.GONE
            forgotRegisterLayout?.visibility = View.GONE
            loginButton?.visibility = View.GONE
            val autoBg = resources.getIdentifier(
                "bg_automatic_hw", "drawable", requireActivity().packageName)
            if (autoBg != 0) {
                root.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(autoBg)
            }
        }

        tiktokLoginView?.visibility = if (InitData.showTiktok) View.VISIBLE else View.GONE
        appleLoginView?.visibility = if (InitData.showAppleLogin) View.VISIBLE else View.GONE
        facebookLoginView?.visibility = if (InitData.showFBLogin) View.VISIBLE else View.GONE
        vkLoginView?.visibility = if (InitData.showVKLogin) View.VISIBLE else View.GONE
        googleLoginView?.visibility = if (InitData.showGoogleLogin) View.VISIBLE else View.GONE
        // Logo and title are mutually exclusive: useLogo shows exactly one of the two.
        logoImage?.visibility =
            if (LayoutConfig.getInstance().useLogo) View.VISIBLE else View.GONE
        titleText?.visibility =
            if (LayoutConfig.getInstance().useLogo) View.GONE else View.VISIBLE
        guestLoginLayout?.visibility = if (InitData.showGuestLogin) View.VISIBLE else View.GONE
        if (LayoutConfig.getInstance().hideThirdPartyLabel) {
            root.findViewById<View>(R.id.ll_third_label)?.visibility = View.GONE
            root.findViewById<View>(R.id.layout_login_ib)?.visibility = View.GONE
        }
    }

    private fun bindClickListeners() {
        guestLoginLayout?.setOnClickListener(this)
        forgotText?.setOnClickListener { v -> onForgotClick(v) }
        registerText?.setOnClickListener { v -> onRegisterClick(v) }
        loginButton?.setOnClickListener(DebouncedClickListener { v -> onLoginButtonClick(v) })
        // Both the touch and the click listener run, because applyPressAlpha returns false.
        loginButton?.setOnTouchListener { v, e -> applyPressAlpha(v, e) }
        tiktokLoginView?.setOnClickListener { v -> onTiktokLoginClick(v) }
        facebookLoginView?.setOnClickListener { v -> onFacebookLoginClick(v) }
        vkLoginView?.setOnClickListener { v -> onVkLoginClick(v) }
        googleLoginView?.setOnClickListener { v -> onGoogleLoginClick(v) }
        appleLoginView?.setOnClickListener { v -> onAppleLoginClick(v) }
    }

    private fun onForgotClick(v: View) {
        // checkAgreed returns true when the action must stop, so a true result aborts here.
        if (checkAgreed()) return
        loginActionListener?.onForgotPassword()
    }

    private fun onRegisterClick(v: View) {
        if (checkAgreed()) return
        loginActionListener?.onRegister()
    }

    private fun onExitClick(v: View) {
        onBackPressed()
    }

    private fun onGoogleLoginClick(v: View) {
        // Each provider sets loginOpenType to the same openType string its result later reports: 8 Google, 6
        // Facebook, 14 VK, 16 Apple, 27 TikTok, 13 account, 1 guest.
        HWLoginActivity.loginOpenType = "8"
        LoginAnalytics.trackGoogleClick()
        // The loading indicator is hidden again by loginCallback on cancel or error.
        showLoading("")
        GoogleLoginManager.login(requireActivity(), loginCallback)
    }

    private fun onFacebookLoginClick(v: View) {
        HWLoginActivity.loginOpenType = "6"
        LoginAnalytics.trackFacebookClick()
        // The Facebook result comes back through onActivityResult, which passes it to this same
        // lazily created manager.
        getFacebookManager().login(activity)
    }

    private fun onVkLoginClick(v: View) {
        if (checkAgreed()) return
        HWLoginActivity.loginOpenType = "14"
        LoginAnalytics.trackVkClick()
        // The VK result is expected in onActivityResult under request code 1211.
        VkLoginHelper.launch(requireActivity())
    }

    private fun onTiktokLoginClick(v: View) {
        HWLoginActivity.loginOpenType = "27"
        TiktokLoginHelper.launch(requireActivity())
    }

    private fun onAppleLoginClick(v: View) {
        Log.d(TAG, "appleLogin")
        if (checkAgreed()) return
        HWLoginActivity.loginOpenType = "16"
        activity?.let { AppleLoginHelper.loginWithApple(it, loginCallback) }
    }

    private fun onLoginButtonClick(v: View) {
        if (checkAgreed()) return
        val account = accountInputView?.getAccount()
        val password = accountInputView?.getPassword()
        // TextUtils.isEmpty treats null as empty, so a null accountInputView or blank field means
        // nothing happens. Because of this check, the following !! cannot throw.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            HWLoginActivity.loginOpenType = "13"
            loginActionListener?.onAccountLogin(account!!, password!!)
        }
    }

    /**
     * Shared by every provider flow. Analytics are recorded only for openType 8, 6 and 14; any
     * other type, such as 27 or 16, is just forwarded to loginActionListener.
     */
    private val loginCallback: LoginResultCallback = object : LoginResultCallback {
        override fun onLoginSuccess(
            uid: String, token: String?,
            accessToken: String, appToken: String, openType: String,
        ) {
            Log.d(TAG, "loginSuccessful $openType")
            when (openType) {
                "8" -> LoginAnalytics.trackGoogleSuccess()
                "6" -> LoginAnalytics.trackFacebookSuccess()
                "14" -> LoginAnalytics.trackVkSuccess()
            }
            loginActionListener?.onLoginSuccess(uid, token, accessToken, appToken, openType)
        }

        override fun onLoginCancel(openType: String) {
            Log.d(TAG, "loginCancel")
            when (openType) {
                "8" -> LoginAnalytics.trackGoogleCancel()
                "6" -> LoginAnalytics.trackFacebookCancel()
                "14" -> LoginAnalytics.trackVkCancel()
            }
            // Hides the indicator shown by the Google flow; the call also runs for other
            // providers.
            hideLoading()
            loginActionListener?.onLoginCancel()
        }

        override fun onLoginError(openType: String, message: String) {
            Log.d(TAG, "loginError $message")
            when (openType) {
                "8" -> LoginAnalytics.trackGoogleError(message)
                "6" -> LoginAnalytics.trackFacebookError(message)
                "14" -> LoginAnalytics.trackVkError(message)
            }
            hideLoading()
            loginActionListener?.onLoginError(message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        if (HWLoginActivity.ACTION_LOGIN_FAILED == event.action) {
        }
    }

    private fun onAgreeChanged(button: CompoundButton, isChecked: Boolean) {
        AgreementPrefs.setAgreed(requireContext(), isChecked)
    }

    /**
     * Returns true when the checkbox exists and is unchecked, after showing the agreement toast.
     * The toast text is loaded through the SDK's context rather than the fragment's.
     */
    private fun checkAgreed(): Boolean {
        if (agreeCheckBox != null && !agreeCheckBox!!.isChecked) {
            ToastHelper.show(
                activity,
                QuickGameSdk.getInstance().getContext()
                    .getString(R.string.sdk_agreement_content3),
            )
            return true
        }
        return false
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The Facebook and Google managers receive every result regardless of request code, while
        // the TikTok and VK branches act only on their own codes and enabled flags.
        super.onActivityResult(requestCode, resultCode, data)
        if (InitData.showFBLogin) {
            getFacebookManager().handleActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showGoogleLogin) {
            GoogleLoginManager.handleActivityResult(requireActivity(), requestCode, resultCode, data)
        }

        // 1024: TikTok login result, 1211: VK login result
        if (InitData.showTiktok && requestCode == 1024) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // The Access_Token and Code_Verifier extras become the accessToken and
                    // appToken arguments, and the uid passed is the literal string "null".
                    val accessToken = data?.getStringExtra("Access_Token")
                    val codeVerifier = data?.getStringExtra("Code_Verifier")
                    Log.d(TAG, "tiktok login success")
                    loginCallback.onLoginSuccess("null", "", accessToken!!,
                        codeVerifier!!, "27")
                }
                Activity.RESULT_CANCELED ->
                    loginCallback.onLoginCancel("27")
                else -> {
                    // A missing error extra is reported as an empty message.
                    val error = data?.getStringExtra("error") ?: ""
                    loginCallback.onLoginError("27", error)
                }
            }
        } else if (InitData.showVKLogin && requestCode == 1211) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // The uid defaults to -1 when the extra is absent; with null data it is null,
                    // and toString() yields "null".
                    val uid = data?.getLongExtra("uid", -1)
                    val token = data?.getStringExtra("token")
                    Log.d(TAG, "vk login success uid=$uid")
                    loginCallback.onLoginSuccess(uid.toString(), "", token!!, "",
                        "14")
                }
                Activity.RESULT_CANCELED ->
                    loginCallback.onLoginCancel("14")
                else -> {
                    val error = data?.getStringExtra("error") ?: ""
                    loginCallback.onLoginError("14", error)
                }
            }
        }
    }

    override fun onClick(v: View) {
        if (checkAgreed()) return
        // The guest layout is the only view registered with this listener, so other ids fall
        // through.
        if (v.id == R.id.ll_btn_guest_login) {
            HWLoginActivity.loginOpenType = "1"
            loginActionListener?.onGuestLogin()
        }
    }

    override fun onBackPressed(): Boolean {
        LoginAnalytics.trackBack()
        // Clears the login state through SdkConfigHolder before notifying the listener, and
        // returns true so the back press counts as handled.
        SdkConfigHolder.clearLogin()
        loginActionListener?.onBack()
        return true
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
        // Releases the input wrapper before calling super.onStop.
        accountInputView?.release()
        super.onStop()
    }
}

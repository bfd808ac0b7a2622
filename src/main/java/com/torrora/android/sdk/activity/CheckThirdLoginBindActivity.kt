/*
 * Runs a third-party login only to check binding: the "type" extra picks Facebook ("6") or Google
 * ("8"), with a loading indicator shown while it runs. Results come back through onActivityResult,
 * which feeds both login managers, and BindResultListener then dismisses loading, finishes and
 * reports to ThirdLoginCheckHolder.listener(). On success it compares the account's stored bind
 * entry for that openType with the returned memcode to choose between same-account and
 * another-account.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.evdebex.dialog.FacebookLoginManager
import com.evdebex.dialog.GoogleLoginManager
import com.evdebex.dialog.LoginResultCallback
import com.evdebex.dialog.SdkConfigHolder
import com.evdebex.dialog.ThirdLoginCheckHolder
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.innerbean.BindInfo
import com.torrora.android.sdk.innerbean.ThirdInfo

// only for third login bind
class CheckThirdLoginBindActivity : BaseActivity() {
    /**
     * One instance serves both the callback registration in onCreate and the result handling in
     * onActivityResult.
     */
    private val facebookLoginManager: FacebookLoginManager = FacebookLoginManager()

    /**
     * Created lazily on first use in onCreate, holding this activity.
     */
    private val bindListener: BindResultListener by lazy { BindResultListener(this) }

    companion object Launcher {
        fun start(activity: Activity, type: String) {
            val intent = Intent(activity, CheckThirdLoginBindActivity::class.java)
            // The "type" key must match the one read in onCreate.
            intent.putExtra("type", type)
            activity.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dismissLoading()
        // Both managers receive every result, whichever one started the login.
        facebookLoginManager.handleActivityResult(requestCode, resultCode, data)
        GoogleLoginManager.handleActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading("")
        val type: String? = intent.getStringExtra("type")
        when (type) {

            "6" -> {
                // facebook
                facebookLoginManager.setCallback(bindListener)
                facebookLoginManager.login(this)
            }

            "8" -> {
                // google play
                GoogleLoginManager.bind(this, bindListener)
            }
            else -> {
                // An unknown or missing type closes the screen without calling any
                // ThirdLoginCheckHolder listener.
                finish()
            }
        }
    }

    private class BindResultListener(
        private val activity: CheckThirdLoginBindActivity) : LoginResultCallback {
        override fun onBindSuccess(
            memcode: String?, memName: String?, pic: String?,
            openid: String?, openType: String?
        ) {
            super.onBindSuccess(memcode, memName, pic, openid, openType)
            activity.dismissLoading()
            // The activity finishes first; the remaining checks read only SdkConfigHolder and
            // report to the listener, not to this activity.
            activity.finish()
            // 根据openType判断已绑定，并且绑定的是否是当前登录的账户的
            val bindInfo: BindInfo? = SdkConfigHolder.userData()?.bindInfo
            // Maps openType to the stored bind entry; any code not listed yields null and is
            // reported as another account.
            val info: ThirdInfo? = when (openType) {
                "6" -> {
                    bindInfo?.bindFB
                }

                "8" -> {
                    bindInfo?.bindGoogle
                }

                "13" -> {
                    bindInfo?.bindEmail
                }

                "17" -> {
                    bindInfo?.bindPlay
                }

                "10" -> {
                    bindInfo?.bindTwitter
                }

                "11" -> {
                    bindInfo?.bindLine
                }

                else -> null
            }
            // Example: if bindFB is bound and its buid equals memcode, onSameAccount fires; an
            // entry that is unbound or has a different buid gives onAnotherAccount.
            if (info != null && info.isBind) {
                if (info.buid == memcode) {
                    // 已绑当前玩家
                    ThirdLoginCheckHolder.listener()?.onSameAccount()
                } else {
                    // 绑定其他玩家
                    ThirdLoginCheckHolder.listener()?.onAnotherAccount()
                }
            } else {
                // No stored binding also counts as another account, and the listener calls use ?.
                // so nothing is reported if no listener is set.
                ThirdLoginCheckHolder.listener()?.onAnotherAccount()
            }
        }

        /**
         * Cancel and error repeat the same teardown as success before notifying, so the loading
         * indicator never outlives the activity.
         */
        override fun onBindCancel(openType: String) {
            super.onBindCancel(openType)
            activity.dismissLoading()
            activity.finish()
            ThirdLoginCheckHolder.listener()?.onCancel()
        }

        override fun onBindError(openType: String, message: String) {
            super.onBindError(openType, message)
            activity.dismissLoading()
            activity.finish()
            // The message from the login manager is passed through unchanged.
            ThirdLoginCheckHolder.listener()?.onError(message)
        }
    }
}

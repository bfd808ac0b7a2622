/*
 * Builds and sends the account requests of the SDK. Each method puts its arguments into a
 * parameter map and passes it, with an endpoint path, to SDKHttpUtils.request, which answers the
 * given callback. Requests made for the logged-in user get that user's uid and token through
 * user(), read from SdkConfigHolder at call time. Guest login sends a device id that is created
 * once and then kept in the "qg_account" preferences. bindEmail wraps the caller's callback so
 * that the stored bindings change before the caller hears of success.
 */
package com.evdebex.dialog

import com.torrora.android.sdk.QuickGameSdk
import com.torrora.android.sdk.http.SDKHttpUtils
import com.torrora.android.sdk.innerbean.BindInfo
import org.json.JSONObject
import java.util.UUID

/**
 * The account requests of the SDK server. Requests for the logged-in user carry its uid and token.
 */
object AccountApi {
    /**
     * Preferences file that holds the guest device id; the mode 0 used with it is MODE_PRIVATE.
     */
    private const val PREFS = "qg_account"

    /** Makes sure this device has the id that guest login uses. */
    @JvmStatic
    fun init() {
        // Called only for its side effect: the first call creates and stores the id, so later
        // guest logins reuse it.
        deviceId()
    }

    fun deviceId(): String {
        // Returns the stored id. When none is stored yet, a random UUID is saved with apply() and
        // returned, so later calls get the same value unless the preferences are cleared.
        val prefs = QuickGameSdk.getInstance().context.getSharedPreferences(PREFS, 0)
        return prefs.getString("deviceId", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("deviceId", it).apply() }
    }

    /**
     * Puts the current user's uid and token first; both are null when no user is stored. mapOf
     * keeps the last value for a duplicate key, so a "uid" or "token" pair in pairs would replace
     * them.
     */
    private fun user(vararg pairs: Pair<String, Any?>): Map<String, Any?> {
        val user = SdkConfigHolder.userData()
        return mapOf("uid" to user?.uid, "token" to user?.token, *pairs)
    }

    fun login(account: String, password: String, callback: HttpCallback<JSONObject>) =
        SDKHttpUtils.request("/v1/user/login", mapOf("account" to account, "password" to password), callback)

    fun guestLogin(callback: HttpCallback<JSONObject>) =
        SDKHttpUtils.request("/v1/user/guest", mapOf("deviceId" to deviceId()), callback)

    fun thirdLogin(openType: String, uid: String, accessToken: String, appToken: String, callback: HttpCallback<JSONObject>) =
        SDKHttpUtils.request("/v1/user/thirdLogin",
            mapOf("openType" to openType, "uid" to uid, "accessToken" to accessToken, "appToken" to appToken), callback)

    /**
     * sendType is passed on unchanged; requestEmailCode fixes it at 3 for binding.
     */
    fun sendMailCode(email: String, sendType: Int, callback: HttpCallback<JSONObject>) =
        SDKHttpUtils.request("/v1/user/sendMailCode", mapOf("email" to email, "sendType" to sendType), callback)

    fun register(email: String, password: String, code: String?, callback: HttpCallback<JSONObject>) =
        SDKHttpUtils.request("/v1/user/register", mapOf("email" to email, "password" to password, "code" to code), callback)

    fun resetPassword(email: String, callback: HttpCallback<JSONObject>) =
        SDKHttpUtils.request("/v1/user/resetPassword", mapOf("email" to email), callback)

    /**
     * Unlike the user() requests, uid and token here come from the caller, not from the stored
     * user.
     */
    fun activeInviteCode(uid: String, token: String, code: String, callback: HttpCallback<JSONObject>) =
        SDKHttpUtils.request("/v1/user/inviteCode", mapOf("uid" to uid, "token" to token, "code" to code), callback)

    /**
     * Sends the stored user's uid and token together with both passwords.
     */
    fun changePassword(oldPassword: String, newPassword: String, callback: HttpCallback<JSONObject>) =
        SDKHttpUtils.request("/v1/user/changePassword", user("oldPassword" to oldPassword, "newPassword" to newPassword), callback)

    /** The mail code for binding is sent with send type 3, the type the code check uses. */
    fun requestEmailCode(email: String, localeId: Int, callback: HttpCallback<JSONObject>) =
        SDKHttpUtils.request("/v1/user/sendMailCode", mapOf("email" to email, "sendType" to 3, "localeId" to localeId), callback)

    /** On success the user's bindings are updated from the answer before the callback runs. */
    fun bindEmail(email: String, code: String, password: String, callback: HttpCallback<JSONObject>) =
        SDKHttpUtils.request("/v1/user/bindEmail", user("email" to email, "code" to code, "password" to password),
            object : HttpCallback<JSONObject> {
                override fun onSuccess(result: JSONObject) {
                    // Replaces the bindings with a BindInfo built from the answer's "bindInfo"
                    // object, which optJSONObject gives as null when it is absent. Nothing is
                    // stored when no user is held. The caller is told afterwards, so it already
                    // sees the new bindings.
                    SdkConfigHolder.userData()?.bindInfo = BindInfo(result.optJSONObject("bindInfo"))
                    callback.onSuccess(result)
                }

                // Failures are passed on unchanged and leave the stored user untouched.
                override fun onFailed(error: ApiError) = callback.onFailed(error)
            })

    /**
     * Account deletion and logout send only the uid and token.
     */
    fun trashAccount(callback: HttpCallback<JSONObject>) = SDKHttpUtils.request("/v1/user/trash", user(), callback)

    fun logout(callback: HttpCallback<JSONObject>) = SDKHttpUtils.request("/v1/user/logout", user(), callback)
}

package com.evdebex.dialog

import com.torrora.android.sdk.QuickGameSdk

/**
 * The open type of the last successful login, kept in preferences.
 */
class LastLoginStore private constructor() {
    private val prefs get() = QuickGameSdk.getInstance().context.getSharedPreferences("qg_last_login", 0)

    var lastOpenType: String
        get() = prefs.getString("openType", "") ?: ""
        set(value) = prefs.edit().putString("openType", value).apply()

    companion object {
        private val INSTANCE = LastLoginStore()

        @JvmStatic
        fun get() = INSTANCE
    }
}

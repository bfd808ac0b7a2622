package com.evdebex.dialog

import android.content.Context

/**
 * Whether the player agreed to the terms of service and privacy policy, kept in preferences.
 */
object AgreementPrefs {
    private const val PREFS = "qg_agreement"
    private const val KEY = "agreed"

    @JvmStatic
    fun isAgreed(context: Context) = context.getSharedPreferences(PREFS, 0).getBoolean(KEY, false)

    fun setAgreed(context: Context, agreed: Boolean) {
        context.getSharedPreferences(PREFS, 0).edit().putBoolean(KEY, agreed).apply()
    }
}

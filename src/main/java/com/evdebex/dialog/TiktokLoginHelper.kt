package com.evdebex.dialog

import android.app.Activity

/**
 * TikTok sign-in (open type 27); the login screen reads its answer for request 1024 (extras Access_Token,
 * Code_Verifier).
 */
object TiktokLoginHelper {
    fun launch(activity: Activity) = ProviderSignIn.launch(activity, "tiktok", 1024)
}

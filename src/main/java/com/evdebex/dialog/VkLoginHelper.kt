package com.evdebex.dialog

import android.app.Activity

/**
 * VK sign-in (open type 14); the login screen reads its answer for request 1211 (extras uid, token).
 */
object VkLoginHelper {
    fun launch(activity: Activity) = ProviderSignIn.launch(activity, "vk", 1211)
}

package com.evdebex.dialog

import android.app.Activity
import android.content.Intent
import com.torrora.android.sdk.base.BaseActivity

/**
 * Hooks of the login screen's host activity; createModule supplies the login fragment it shows.
 */
interface SdkLifecycleCallback {
    fun onParams(params: Map<*, *>)
    fun onCreate(activity: BaseActivity)
    fun onActivityResult(activity: BaseActivity, requestCode: Int, resultCode: Int, data: Intent?)
    fun onDestroy(activity: Activity)
    fun createModule(): BaseLoginFragment?
}

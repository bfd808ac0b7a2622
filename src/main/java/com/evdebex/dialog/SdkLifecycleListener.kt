/*
 * Provides a lifecycle callback object whose hooks for params, creation, activity results and
 * destruction do nothing. Its only behaviour is creating a new GsLoginFragment on each
 * createModule call.
 */
package com.evdebex.dialog

import android.app.Activity
import android.content.Intent
import com.torrora.android.sdk.base.BaseActivity

/**
 * 空实现的生命周期回调，createModule 返回 GsLoginFragment。
 */
object SdkLifecycleListener : SdkLifecycleCallback {
    override fun onParams(params: Map<*, *>) {
        // no-op
    }

    override fun onCreate(activity: BaseActivity) {
        // no-op
    }

    override fun onActivityResult(activity: BaseActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        // no-op
    }

    override fun onDestroy(activity: Activity) {
        // no-op
    }

    override fun createModule(): BaseLoginFragment? {
        return GsLoginFragment()
    }
}

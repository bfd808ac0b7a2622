package com.evdebex.dialog

import androidx.fragment.app.Fragment
import com.torrora.android.sdk.base.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Registers on EventBus while started when the fragment declares @Subscribe methods.
 */
open class BaseFragment : Fragment() {

    private val subscribes: Boolean
        get() = javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }

    override fun onStart() {
        super.onStart()
        if (subscribes && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /** Returns true when the fragment consumed the back press. */
    open fun onBackPressed(): Boolean = false

    fun showLoading(message: String) {
        (activity as? BaseActivity)?.showLoading(message)
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.dismissLoading()
    }
}

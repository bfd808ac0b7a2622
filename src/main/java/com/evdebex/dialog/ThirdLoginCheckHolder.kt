package com.evdebex.dialog

/**
 * The listener the game sets for the third-party bind check.
 */
object ThirdLoginCheckHolder {
    interface Listener {
        fun onSameAccount()
        fun onAnotherAccount()
        fun onCancel()
        fun onError(msg: String)
    }

    private var listener: Listener? = null

    @JvmStatic
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun listener() = listener
}

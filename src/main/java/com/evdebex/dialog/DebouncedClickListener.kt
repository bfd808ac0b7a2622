package com.evdebex.dialog

import android.os.SystemClock
import android.view.View

/**
 * Passes a click on unless the previous one came less than half a second before.
 */
class DebouncedClickListener(private val listener: View.OnClickListener) : View.OnClickListener {
    private var lastClick = -INTERVAL

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < INTERVAL) return
        lastClick = now
        listener.onClick(v)
    }

    companion object {
        private const val INTERVAL = 500L
    }
}

package com.evdebex.dialog

import android.text.InputFilter

/**
 * Input filters: invite codes take letters and digits only; passwords take no Chinese characters.
 */
object CodeCharFilter {
    private val CHINESE = Regex("[\\u4e00-\\u9fa5]")

    private fun keeping(allowed: (Char) -> Boolean) = InputFilter { source, start, end, _, _, _ ->
        val typed = source.subSequence(start, end)
        if (typed.all(allowed)) null else typed.filter(allowed)
    }

    fun create(): InputFilter = keeping { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }

    fun noChineseFilter(): InputFilter = keeping { !CHINESE.matches(it.toString()) }
}

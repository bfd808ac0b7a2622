package com.evdebex.dialog

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.torrora.android.sdk.R

/**
 * Fills a text view with the agreement sentence, its two quoted titles linked to the terms and the policy.
 */
object PolicyLinkHelper {
    private val TITLE = Regex("《[^》]*》|\"[^\"]*\"")

    fun bind(activity: Activity, textView: TextView?) {
        if (textView == null) return
        val text = SpannableString(activity.getString(R.string.qg_agree_service_and_policy))
        TITLE.findAll(text).take(2).forEachIndexed { i, match ->
            text.setSpan(AgreementLinkSpan(activity, i + 1), match.range.first, match.range.last + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}

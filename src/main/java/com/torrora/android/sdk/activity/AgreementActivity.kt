/*
 * Shows the consent screen that must be accepted before login. onCreate inflates the layout, wires
 * the views and then calls AccountApi.init(). Confirm passes only when every checkbox present in
 * the layout is ticked; it then stores the agreed flag through AgreementPrefs, opens
 * HWLoginActivity and finishes, while cancel ends the whole process. The agreement sentence gets
 * two clickable AgreementLinkSpan ranges, and two separate text views open the agreement and
 * privacy pages in WebActivity.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evdebex.dialog.AccountApi
import com.evdebex.dialog.AgreementLinkSpan
import com.evdebex.dialog.AgreementPrefs
import com.evdebex.dialog.LayoutConfig
import com.evdebex.dialog.NoticeDialogHelper
import com.evdebex.dialog.SdkConfigHolder
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.login.HWLoginActivity

class AgreementActivity : BaseActivity() {
    private var agreementContent: TextView? = null
    private var agreeCheck1: CheckBox? = null
    private var agreeCheck2: CheckBox? = null


    companion object Launcher {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AgreementActivity::class.java))
        }
    }

    private fun onCancelClick(view: View) {
        finish()
        // killProcess runs after finish and ends the entire app process, so declining the
        // agreement leaves nothing of the app running.
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    private fun showAgreementWarning() {
        NoticeDialogHelper.showDialog(
            this,
            getString(R.string.gs_common_title_notification),
            getString(R.string.qg_agree_warning),
            null)
    }

    private fun onAgreementClick(view: View) {
        // With no agreement config nothing opens; a null agreement URL is also ignored.
        val agreement = SdkConfigHolder.agreement() ?: return
        val url = agreement.agreement
        if (url != null) {
            // Only values starting with "http" are opened directly; any other non-null value falls
            // back to the bundled agreement URL string.
            if (url.startsWith("http")) {
                WebActivity.start(this, "", url)
            } else {
                WebActivity.start(this, "", getString(R.string.qg_agreement_1_url))
            }
        }
    }

    private fun onConfirmClick(view: View) {
        // A checkbox missing from the layout stays null and is treated as accepted, so layouts may
        // show one box or none.
        if (agreeCheck1 != null && !agreeCheck1!!.isChecked) {
            showAgreementWarning()
            return
        }
        if (agreeCheck2 != null && !agreeCheck2!!.isChecked) {
            showAgreementWarning()
            return
        }
        // The flag is stored before navigating, so it is already saved by the time HWLoginActivity
        // starts.
        AgreementPrefs.setAgreed(this, true)
        HWLoginActivity.start(this, false)
        finish()
    }

    private fun onPrivacyClick(view: View) {
        val agreement = SdkConfigHolder.agreement() ?: return
        val url = agreement.privacy
        if (url != null) {
            if (url.startsWith("http")) {
                WebActivity.start(this, "", url)
            } else {
                WebActivity.start(this, "", getString(R.string.qg_agreement_2_url))
            }
        }
    }

    fun initViews() {
        agreeCheck1 = findViewById(R.id.cb_agree_1)
        agreeCheck2 = findViewById(R.id.cb_agree_2)

        findViewById<View>(R.id.btn_cancel).setOnClickListener { onCancelClick(it) }
        findViewById<View>(R.id.btn_confirm).setOnClickListener { onConfirmClick(it) }

        val agreementStr = getString(R.string.qg_agree_service_and_policy)
        val indexStart1: Int
        val indexEnd1: Int
        val indexStart2: Int
        val indexEnd2: Int
        // Titles are located by book-title brackets if present, otherwise by double quotes taken
        // in order, pairing the first with the second and the third with the fourth. Example:
        // "Read 《Terms》 and 《Privacy》" gives indexStart1 5 and indexEnd1 11, and the second pair
        // is searched after those positions.
        if (agreementStr.contains("《")) {
            indexStart1 = agreementStr.indexOf("《")
            indexEnd1 = agreementStr.indexOf("》")
            indexStart2 = agreementStr.indexOf("《", indexStart1 + 1)
            indexEnd2 = agreementStr.indexOf("》", indexEnd1 + 1)
        } else {
            indexStart1 = agreementStr.indexOf("\"")
            indexEnd1 = agreementStr.indexOf("\"", indexStart1 + 1)
            indexStart2 = agreementStr.indexOf("\"", indexEnd1 + 1)
            indexEnd2 = agreementStr.indexOf("\"", indexStart2 + 1)
        }
        val ssb: SpannableStringBuilder = SpannableStringBuilder(agreementStr)
        if (indexStart1 != -1) {
            // End is indexEnd + 1 because the span end is exclusive, so the closing bracket is
            // included; for the example above the first span covers [5, 12).
            ssb.setSpan(AgreementLinkSpan(this, 1), indexStart1, indexEnd1 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ssb.setSpan(AgreementLinkSpan(this, 2), indexStart2, indexEnd2 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        agreementContent = findViewById(R.id.tv_agreement_content)
        // LinkMovementMethod is what lets the clickable spans receive taps.
        agreementContent?.setMovementMethod(LinkMovementMethod.getInstance())
        // A transparent highlight hides the colored background TextView draws on a tapped link.
        agreementContent?.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent))
        agreementContent?.setText(ssb)

        // logo
        val logo: ImageView? = findViewById(R.id.img_logo)
        if (LayoutConfig.getInstance().useLogo) {
            logo?.setVisibility(View.VISIBLE)
        } else {
            logo?.setVisibility(View.GONE)
        }
        findViewById<TextView>(R.id.tv_agreement_1)?.setOnClickListener { onAgreementClick(it) }
        findViewById<TextView>(R.id.tv_agreement_2)?.setOnClickListener { onPrivacyClick(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_agreement)
        initViews()
        AccountApi.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The spans were built with this activity, so clearing the text drops the view's
        // references to it.
        agreementContent?.text = null
    }
}

/*
 * Shows an update prompt that compares the new version from the SDK config with the app's current
 * version, each drawn in orange after its label. The update button opens the Play Store listing
 * for the app's package. The isForceUpdate flag decides the way out: when it is set, back is
 * ignored and "later" kills the process; otherwise both simply close the screen.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.evdebex.dialog.MetaDataReader
import com.evdebex.dialog.SdkConfigHolder
import com.torrora.android.sdk.QuickGameSdk
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.http.bean.Version

class CheckActivity : BaseActivity() {

    companion object Launcher {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CheckActivity::class.java))
        }
    }

    private fun initViews() {
        // new version
        val version: Version? = SdkConfigHolder.config().version
        // Without version info tv_new keeps whatever text the layout gives it.
        if (version != null) {
            val text = resources.getString(R.string.hw_update_new_version) + " " + version.versionName
            val newVersion = SpannableStringBuilder(text)
            val newVersionSpan = ForegroundColorSpan(resources.getColor(R.color.qg_txt_orange))
            // The orange span runs from the first occurrence of the version name to the end; with
            // the label "New version" and versionName "2.0", text is "New version 2.0" and the
            // span covers "2.0".
            newVersion.setSpan(
                newVersionSpan,
                text.indexOf("" + version.versionName),
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val tvNew = findViewById<TextView>(R.id.tv_new)
            tvNew?.text = newVersion
        }

        // current version
        val curVersion: String? = MetaDataReader.versionName(this)
        // Kotlin string concatenation turns a null curVersion into the text "null", and that is
        // then what gets colored.
        val text2 = resources.getString(R.string.hw_update_current_version) + " " + curVersion
        val spanText = SpannableStringBuilder(text2)
        val curVersionSpan = ForegroundColorSpan(resources.getColor(R.color.qg_txt_orange))
        spanText.setSpan(
            curVersionSpan,
            text2.indexOf("" + curVersion),
            text2.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val tvCur = findViewById<TextView>(R.id.tv_cur)
        tvCur?.text = spanText
        val btnLater = findViewById<Button>(R.id.btn_later)
        btnLater?.setOnClickListener { view -> onLaterClick(view) }

        val btnOk = findViewById<Button>(R.id.btn_ok)
        btnOk?.setOnClickListener { onUpdateClick(it) }
    }

    private fun onUpdateClick(view: View) {
        // start market updating
        try {
            // The market URI names the app's own package, taken from the QuickGameSdk context.
            val uri = Uri.parse("market://details?id=" + QuickGameSdk.getInstance().context.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // setPackage restricts the intent to the Play Store app; if it is not installed,
            // startActivity throws ActivityNotFoundException, which is caught and only printed.
            intent.setPackage("com.android.vending")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        val version = SdkConfigHolder.config().version
        // During a forced update back does nothing, so the only ways out are updating or the
        // "later" button.
        if (version == null || !version.isForceUpdate) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_dialog_version_tips)
        initViews()
    }

    private fun onLaterClick(view: View) {
        val version: Version? = SdkConfigHolder.config().version
        // In a forced update "later" ends the process instead of returning to the game.
        if (version != null && version.isForceUpdate) {
            // and exit app
            android.os.Process.killProcess(android.os.Process.myPid())
        } else {
            finish()
        }
    }

}

/*
 * Posts the email, the code and sendType 3 to the mail-code check endpoint and reports the outcome
 * to the attached view. Success calls onCodeChecked and failure calls onCodeError with the error
 * message.
 */
package com.evdebex.dialog

import com.torrora.android.sdk.http.SDKHttpUtils
import org.json.JSONObject

class MailCodeChecker(view: View) : BasePresenter<MailCodeChecker.View>(view) {
    interface View : BasePresenter.View {
        fun onCodeChecked()
        fun onCodeError(message: String?)
    }

    fun checkMailCode(email: String, code: String) {
        val map = HashMap<String, Any?>()
        map["email"] = email
        map["code"] = code
        map["sendType"] = 3
        SDKHttpUtils.request("/v1/user/ckMailCode", map, object : HttpCallback<JSONObject> {
            override fun onSuccess(data: JSONObject) {
                handleResult(data)
            }

            // The response body is not read, so any successful reply counts as a passed check.
            fun handleResult(result: JSONObject) {
                // When the presenter's view is null, the result is dropped.
                val view = this@MailCodeChecker.view
                if (null != view) {
                    view.onCodeChecked()
                }
            }

            override fun onFailed(error: ApiError) {
                val view = this@MailCodeChecker.view
                if (null != view) {
                    view.onCodeError(error.message)
                }
            }
        })
    }
}

/*
 * Sends email-binding and verification-code requests to AccountApi and reports each outcome to the
 * attached EmailView. Every callback reads the view again when the response arrives, so if no view
 * is held at that moment the result goes nowhere.
 */
package com.evdebex.dialog

import org.json.JSONObject

class EmailPresenter(view: EmailView) : BasePresenter<Any>(view) {

    interface EmailView {
        fun onRequestError(apiError: ApiError?)
        fun showError(error: String)
        fun onBindSuccess()
        fun onCodeSent()
    }

    /**
     * Re-reads the base view on each access and casts it to EmailView, giving null when no view is
     * held.
     */
    val viewOrNull: EmailView?
        get() {
            return view as EmailView?
        }

    fun bindEmail(email: String, code: String, password: String) {
        AccountApi.bindEmail(email, code, password, object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                viewOrNull?.onBindSuccess()
            }

            override fun onFailed(error: ApiError) {
                viewOrNull?.onRequestError(error)
            }
        })
    }

    fun requestEmailCode(email: String, localeId: Int) {
        AccountApi.requestEmailCode(email, localeId, object : HttpCallback<JSONObject> {

            override fun onSuccess(result: JSONObject) {
                val view = viewOrNull
                view?.onCodeSent()
            }

            override fun onFailed(error: ApiError) {
                viewOrNull?.showError(error.message)
            }
        })
    }
}

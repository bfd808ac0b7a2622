/*
 * Sends the password change through AccountApi and tells the view of success, or gives it the
 * server's message on failure. Once detached, answers are dropped because view is null.
 */
package com.evdebex.dialog

import org.json.JSONObject

/**
 * Asks the SDK server to change the logged-in user's password.
 */
class ChangePwdPresenter(view: ChangePwdView) : BasePresenter<ChangePwdPresenter.ChangePwdView>(view) {
    interface ChangePwdView : BasePresenter.View {
        fun onChangeSuccess()
        fun onChangeFailed(msg: String)
    }

    /**
     * Both passwords are passed on without any check here.
     */
    fun changePassword(oldPassword: String, newPassword: String) {
        AccountApi.changePassword(oldPassword, newPassword, object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                view?.onChangeSuccess()
            }

            override fun onFailed(error: ApiError) {
                view?.onChangeFailed(error.message)
            }
        })
    }
}

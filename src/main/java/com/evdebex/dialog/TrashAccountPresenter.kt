/*
 * trashAccount sends the delete request through AccountApi and forwards the answer to the view as
 * onTrashSuccess, or as onError with the error's code and message. If view is null when the answer
 * arrives, nothing is reported.
 */
package com.evdebex.dialog

import org.json.JSONObject

/**
 * Asks the SDK server to delete the logged-in user's account.
 */
class TrashAccountPresenter(view: TrashAccountView) : BasePresenter<TrashAccountPresenter.TrashAccountView>(view) {
    interface TrashAccountView : BasePresenter.View {
        fun onTrashSuccess()
        fun onError(errorCode: Int, message: String)
    }

    fun trashAccount() {
        AccountApi.trashAccount(object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                view?.onTrashSuccess()
            }

            override fun onFailed(error: ApiError) {
                view?.onError(error.code, error.message)
            }
        })
    }
}

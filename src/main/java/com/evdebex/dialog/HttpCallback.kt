package com.evdebex.dialog

/**
 * Answer of an SDK request, delivered on the main thread.
 */
interface HttpCallback<in T> {
    fun onSuccess(result: T)
    fun onFailed(error: ApiError)
}

package com.evdebex.dialog

/**
 * Holds the view until detach; results that arrive later find it null.
 */
open class BasePresenter<V>(view: V?) {
    interface View

    var view: V? = view

    fun detach() {
        view = null
    }
}

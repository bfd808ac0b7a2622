package com.evdebex.dialog

/**
 * The register screen's requests to its host: mail a code, create the account.
 */
interface RegisterCallback {
    fun sendCode(email: String, type: Int)
    fun register(email: String, password: String, code: String?, extra: String)
}

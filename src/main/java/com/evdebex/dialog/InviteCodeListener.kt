package com.evdebex.dialog

/**
 * The invite code screen's requests to its host.
 */
interface InviteCodeListener {
    fun submitCode(code: String)
    fun closeInvite()
}

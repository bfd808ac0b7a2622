package com.evdebex.dialog

/**
 * The password rule: 6 to 20 characters, no spaces.
 */
object PasswordValidator {
    fun isValid(password: String?) = password != null && password.length in 6..20 && password.none { it.isWhitespace() }
}

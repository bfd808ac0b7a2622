package com.evdebex.dialog

/**
 * A failed request: the server's error code and message, or the HTTP status / -1 for a failed connection.
 */
class ApiError(val code: Int, val message: String)

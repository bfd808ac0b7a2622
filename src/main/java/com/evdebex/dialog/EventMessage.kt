package com.evdebex.dialog

/**
 * EventBus event from the login screen's host to its fragments.
 */
class EventMessage(val action: String, val success: Boolean = true, val message: String = "")

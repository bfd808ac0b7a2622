package com.torrora.android.sdk.http.bean

/**
 * The game's latest version as the SDK server announces it.
 */
class Version(val versionName: String, val isForceUpdate: Boolean) {

    /** Compares dotted numbers part by part, e.g. 1.10.0 is newer than 1.9.2; a missing current version is older. */
    fun isNewerThan(current: String?): Boolean {
        val latest = versionName.split('.').map { it.toIntOrNull() ?: 0 }
        val now = current?.split('.')?.map { it.toIntOrNull() ?: 0 } ?: return true
        for (i in 0 until maxOf(latest.size, now.size)) {
            val diff = latest.getOrElse(i) { 0 } - now.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}

package com.torrora.android.sdk.innerbean

import org.json.JSONObject

/**
 * One account binding: whether it is bound and the bound account's id there.
 */
class ThirdInfo(val isBind: Boolean, val buid: String) {
    companion object {
        fun from(json: JSONObject?) = ThirdInfo(json?.optBoolean("isBind") ?: false, json?.optString("buid") ?: "")
    }
}

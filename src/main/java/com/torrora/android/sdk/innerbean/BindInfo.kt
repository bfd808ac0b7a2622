/*
 * Reads six provider bindings from the server's binding object through ThirdInfo.from.
 */
package com.torrora.android.sdk.innerbean

import org.json.JSONObject

/**
 * The user's bindings by provider, as the server reports them.
 */
class BindInfo(json: JSONObject?) {
    /**
     * A null object or a missing provider key yields an unbound ThirdInfo with an empty id, never
     * null.
     */
    val bindFB = ThirdInfo.from(json?.optJSONObject("bindFB"))
    val bindGoogle = ThirdInfo.from(json?.optJSONObject("bindGoogle"))
    val bindEmail = ThirdInfo.from(json?.optJSONObject("bindEmail"))
    val bindPlay = ThirdInfo.from(json?.optJSONObject("bindPlay"))
    val bindTwitter = ThirdInfo.from(json?.optJSONObject("bindTwitter"))
    val bindLine = ThirdInfo.from(json?.optJSONObject("bindLine"))
}

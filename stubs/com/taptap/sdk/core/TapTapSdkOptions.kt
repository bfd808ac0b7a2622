// Stand-in for the TapTap SDK's TapTapSdkOptions: the client id, token, region and debug flag given to TapTapSdk.init.
package com.taptap.sdk.core

class TapTapSdkOptions(
    val clientId: String, val clientToken: String, val region: Int, val debug: Boolean = false)

/*
 * Starts the TapTap SDK from manifest metadata and passes analytics calls (user and device
 * properties, common properties, purchases and custom events) straight on to TapTapEvent. init
 * reads the client ID and token and starts the SDK only when both are non-empty. It builds the
 * event options from the flags below plus the TapDB_Channel value, unless an options object is
 * already held.
 */
package com.evdebex.dialog

import android.content.Context
import android.text.TextUtils
import com.taptap.sdk.core.TapTapEvent
import com.taptap.sdk.core.TapTapEventOptions
import com.taptap.sdk.core.TapTapPurchasedEvent
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.core.TapTapSdkOptions
import org.json.JSONObject

object TapTapAnalytics {

    /**
     * These three flags are copied into the event options by buildEventOptions at init time. With
     * these values, built-in parameters are not overridden, automatic device-login logging stays
     * on and automatic IAP events are on.
     */
    private var overrideBuiltInParameters = false
    private var disableAutoLogDeviceLogin = false
    private var autoIapEventEnabled = true

    private var initialized = false
    /**
     * Passed to the options builder's properties only when non-null.
     */
    private var commonProperties: JSONObject? = null
    private var eventOptions: TapTapEventOptions? = null

    private fun buildEventOptions(context: Context): TapTapEventOptions {
        val channel = MetaDataReader.readString(context, "TapDB_Channel")
        val builder = TapTapEventOptions.builder()
        // A missing or empty TapDB_Channel leaves the channel unset.
        if (!channel.isNullOrEmpty()) {
            builder.channel(channel)
        }
        commonProperties?.let { builder.properties(it) }
        builder.autoIAPEventEnabled(autoIapEventEnabled)
        builder.overrideBuiltInParameters(overrideBuiltInParameters)
        builder.disableAutoLogDeviceLogin(disableAutoLogDeviceLogin)
        return builder.build()
    }

    @JvmStatic
    fun init(context: Context) {
        val clientId = MetaDataReader.readString(context, "TapTap_Client_ID")
        val clientToken = MetaDataReader.readString(context, "TapTap_Client_Token")
        // Both metadata values must be present and non-empty. Otherwise init returns without
        // starting the SDK, and initialized stays false.
        if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientToken)) {
            val debug = MetaDataReader.readBoolean(context, "TapTap_Debug")
            // The isEmpty check above has already excluded null, so the !! cannot throw;
            // TapTap_Debug sets the SDK's debug mode.
            val tapTapSdkOptions = TapTapSdkOptions(clientId!!, clientToken!!, 1, debug = debug)
            // An options object that is already held is reused; otherwise one is built now from
            // metadata and the flags.
            val evtOpts = eventOptions ?: buildEventOptions(context)
            TapTapSdk.init(context, tapTapSdkOptions, evtOpts)
            initialized = true
        }
    }

    fun userInitialize(properties: JSONObject) = TapTapEvent.userInitialize(properties)

    fun deviceInitialize(properties: JSONObject?) = TapTapEvent.deviceInitialize(properties)

    fun userAdd(properties: JSONObject) = TapTapEvent.userAdd(properties)

    fun deviceUpdate(properties: JSONObject) = TapTapEvent.deviceUpdate(properties)

    fun logDeviceLogin() = TapTapEvent.logDeviceLoginEvent()

    fun setUser(uid: String, userName: String) = TapTapEvent.setUserId(uid)

    fun logPurchase(orderId: String, goodsName: String, amount: Double, currencyType: String, paymentMethod: String, properties: JSONObject) {
        // Writes virtual_currency_amount = 0 into the caller's JSONObject before logging, so the
        // same object keeps that key afterwards and any earlier value under it is overwritten.
        properties.put("virtual_currency_amount", 0)
        TapTapEvent.logPurchasedEvent(TapTapPurchasedEvent(orderId, goodsName, amount, currencyType, paymentMethod, properties))
    }

    fun logEvent(eventName: String, properties: JSONObject?) = TapTapEvent.logEvent(eventName, properties)

    fun addCommonProperties(properties: JSONObject) = TapTapEvent.addCommon(properties)

    fun clearCommonProperties(vararg keys: String?) = TapTapEvent.clearCommonProperties(*keys)

    fun clearAllCommonProperties() = TapTapEvent.clearAllCommonProperties()

    fun registerDynamicProperties(eventDynamicProperties: TapTapEvent.TapEventDynamicProperties) {
        TapTapEvent.registerDynamicProperties(eventDynamicProperties)
    }

    fun setOaid(oaid: String) = TapTapEvent.setOAID(oaid)

    fun setUserId(uid: String) = TapTapEvent.setUserId(uid)

    fun clearUser() = TapTapEvent.clearUser()

    fun deviceAdd(properties: JSONObject) = TapTapEvent.deviceAdd(properties)
}

/*
 * A singleton of thin wrappers that forward each call unchanged to TapTapAnalytics, covering
 * common properties, user and device properties, custom events, purchases, device login and the
 * OAID. It keeps no state of its own. @JvmStatic on every method lets Java callers use them as
 * static methods on TapDBManager without going through INSTANCE.
 */
package com.torrora.android.sdk

import com.evdebex.dialog.TapTapAnalytics
import com.taptap.sdk.core.TapTapEvent
import org.json.JSONObject

object TapDBManager {

    @JvmStatic
    fun addCommon(properties: JSONObject) {
        TapTapAnalytics.addCommonProperties(properties)
    }

    @JvmStatic
    fun clearCommonProperties(vararg keys: String) {
        // The spread operator passes the received vararg array on as varargs, so calling with no
        // keys forwards an empty list.
        TapTapAnalytics.clearCommonProperties(*keys)
    }

    @JvmStatic
    fun clearAllCommonProperties() {
        TapTapAnalytics.clearAllCommonProperties()
    }

    @JvmStatic
    fun clearUser() {
        TapTapAnalytics.clearUser()
    }

    @JvmStatic
    fun setUserId(uid: String) {
        TapTapAnalytics.setUserId(uid)
    }

    /*TapDB*/
    @JvmStatic
    fun deviceInitialize(properties: JSONObject) {
        TapTapAnalytics.deviceInitialize(properties)
    }

    @JvmStatic
    fun deviceAdd(properties: JSONObject) {
        TapTapAnalytics.deviceAdd(properties)
    }

    @JvmStatic
    fun deviceUpdate(properties: JSONObject) {
        TapTapAnalytics.deviceUpdate(properties)
    }

    @JvmStatic
    fun userAdd(properties: JSONObject) {
        TapTapAnalytics.userAdd(properties)
    }

    @JvmStatic
    fun userInitialize(properties: JSONObject) {
        TapTapAnalytics.userInitialize(properties)
    }

    @JvmOverloads
    @JvmStatic
    fun logEvent(eventName: String, properties: JSONObject? = null) {
        TapTapAnalytics.logEvent(eventName, properties)
    }

    @JvmStatic
    fun registerDynamicProperties(eventDynamicProperties: TapTapEvent.TapEventDynamicProperties) {
        TapTapAnalytics.registerDynamicProperties(eventDynamicProperties)
    }

    /**
     * Unlike logEvent, properties is non-null here, so callers with no extra data must pass an
     * empty JSONObject.
     */
    @JvmStatic
    fun logPurchasedEvent(
        orderId: String, goodsName: String, amount: Double,
        currencyType: String, paymentMethod: String, properties: JSONObject
    ) {
        TapTapAnalytics
            .logPurchase(
                orderId, goodsName, amount,
                currencyType, paymentMethod, properties
            )
    }

    @JvmStatic
    fun logDeviceLoginEvent() {
        TapTapAnalytics.logDeviceLogin()
    }

    @JvmStatic
    fun setOAID(oaid: String) {
        TapTapAnalytics.setOaid(oaid)
    }
}

// Stand-in for the TapTap SDK's TapTapPurchasedEvent: one purchase passed to TapTapEvent.logPurchasedEvent.
package com.taptap.sdk.core;

public class TapTapPurchasedEvent {
  public final String orderId, goodsName, currencyType, paymentMethod;
  public final double amount;
  public final org.json.JSONObject properties;

  public TapTapPurchasedEvent(String orderId, String goodsName, double amount,
      String currencyType, String paymentMethod, org.json.JSONObject properties) {
    this.orderId = orderId;
    this.goodsName = goodsName;
    this.amount = amount;
    this.currencyType = currencyType;
    this.paymentMethod = paymentMethod;
    this.properties = properties;
  }
}

// Stand-in for the TapTap SDK's TapTapPurchasedEvent: one purchase passed to TapTapEvent.logPurchasedEvent.
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapPurchasedEvent {
  private final String orderId;
  private final String goodsName;
  private final double amount;
  private final String currencyType;
  private final String paymentMethod;
  private final JSONObject properties;

  public TapTapPurchasedEvent(
      String orderId,
      String goodsName,
      double amount,
      String currencyType,
      String paymentMethod,
      JSONObject properties) {
    this.orderId = orderId;
    this.goodsName = goodsName;
    this.amount = amount;
    this.currencyType = currencyType;
    this.paymentMethod = paymentMethod;
    this.properties = properties;
  }

  public String getOrderId() {
    return orderId;
  }

  public String getGoodsName() {
    return goodsName;
  }

  public double getAmount() {
    return amount;
  }

  public String getCurrencyType() {
    return currencyType;
  }

  public String getPaymentMethod() {
    return paymentMethod;
  }

  public JSONObject getProperties() {
    return properties;
  }
}

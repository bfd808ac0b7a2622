/*
 * A plain mutable holder that the game fills with setters and passes to QuickGameManager.pay.
 * Every string starts empty rather than null, so an unset field reads as "", while amount defaults
 * to 0.
 */
package com.torrora.android.sdk.bean;

/**
 * An order the game asks the SDK to pay; the amount is in the currency's main unit.
 */
public class QGOrderInfo {
  private String orderSubject = "";
  private String productOrderId = "";
  private String extrasParams = "";
  private String goodsId = "";
  /**
   * Example: a price of 4.99 in the suggested currency is set as 4.99, not as 499.
   */
  private double amount;
  private String callbackURL = "";
  private String suggestCurrency = "";
  private String skuType = "";

  public String getOrderSubject() { return orderSubject; }

  /**
   * Setters store exactly what they are given, so passing null replaces the empty default with
   * null.
   */
  public void setOrderSubject(String orderSubject) { this.orderSubject = orderSubject; }

  public String getProductOrderId() { return productOrderId; }

  public void setProductOrderId(String productOrderId) { this.productOrderId = productOrderId; }

  public String getExtrasParams() { return extrasParams; }

  public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }

  public String getGoodsId() { return goodsId; }

  public void setGoodsId(String goodsId) { this.goodsId = goodsId; }

  public double getAmount() { return amount; }

  public void setAmount(double amount) { this.amount = amount; }

  public String getCallbackURL() { return callbackURL; }

  public void setCallbackURL(String callbackURL) { this.callbackURL = callbackURL; }

  public String getSuggestCurrency() { return suggestCurrency; }

  public void setSuggestCurrency(String suggestCurrency) { this.suggestCurrency = suggestCurrency; }

  public String getSkuType() { return skuType; }

  public void setSkuType(String skuType) { this.skuType = skuType; }
}

/*
 * Sends the order id to the server's order-finish endpoint and only logs the answer, so the caller
 * gets no result back and a failed report is not retried here.
 */
package com.evdebex.dialog;

import android.util.Log;

import com.torrora.android.sdk.http.SDKHttpUtils;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Tells the SDK server that the game has delivered a paid order.
 */
public class OrderManager {
  /**
   * Shared instance; the class keeps no state of its own.
   */
  public static final OrderManager instance = new OrderManager();

  public void onOrderFinish(final String orderId) {
    SDKHttpUtils.request("/v1/order/finish", Collections.singletonMap("orderId", orderId), new HttpCallback<JSONObject>() {
      @Override
      public void onSuccess(JSONObject result) {
        Log.d("GSOrderManager", "order finished " + orderId);
      }

      @Override
      public void onFailed(ApiError error) {
        Log.w("GSOrderManager", "order finish failed " + orderId + ": " + error.getMessage());
      }
    });
  }
}

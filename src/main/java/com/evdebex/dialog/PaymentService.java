/*
 * Holds one Play Billing client, created by init from the application context so no activity is
 * held through it. onActivityStart reconnects the client when it is not ready, and querySkus hands
 * product details or an error message to the listener. init must run before the others, which
 * otherwise do nothing (onActivityStart) or report "billing is not initialized" (querySkus).
 */
package com.evdebex.dialog;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener;

import java.util.List;

/**
 * The Google Play store connection: product queries, and reconnecting when the game comes back to the front.
 */
public class PaymentService {
  public static final PaymentService instance = new PaymentService();
  private BillingClient billingClient;

  public void init(Context context) {
    billingClient = new BillingClient(context.getApplicationContext());
    billingClient.startConnection();
  }

  public void onActivityStart(Activity activity) {
    if (billingClient != null && !billingClient.isReady()) {
      billingClient.startConnection();
    }
  }

  public void querySkus(List skuIds, QueryGoogleSkuV5Listener callback) {
    if (billingClient == null) {
      callback.onQueryFailed("billing is not initialized");
      return;
    }
    try {
      // The raw list is cast unchecked to strings, and an IllegalStateException from the query
      // reaches the listener as a failure instead of propagating.
      callback.onQuerySuccess(billingClient.querySkuDetails((List<String>) skuIds));
    } catch (IllegalStateException e) {
      callback.onQueryFailed(e.getMessage());
    }
  }
}

// Stand-in for Google Play billing: a product catalogue that only a test's own call fills; nothing is ever paid.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
  private static final Map<String, SkuDetails> CATALOGUE = new LinkedHashMap<>();
  private boolean ready;

  public BillingClient(Context context) {
  }

  /** A test's own call: makes a product known to the store. */
  public static void addProduct(String sku, String price) {
    CATALOGUE.put(sku, new SkuDetails(sku, price));
  }

  public void startConnection() {
    ready = true;
  }

  public boolean isReady() {
    return ready;
  }

  /** The known products among the asked ones; unknown ones are left out. */
  public List<SkuDetails> querySkuDetails(List<String> skus) {
    if (!ready) {
      throw new IllegalStateException("billing service disconnected");
    }
    List<SkuDetails> found = new ArrayList<>();
    for (String sku : skus) {
      if (CATALOGUE.containsKey(sku)) {
        found.add(CATALOGUE.get(sku));
      }
    }
    return found;
  }
}

package com.torrora.android.sdk.listener;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Answer of a store product query: the products found, or why the query failed.
 */
public interface QueryGoogleSkuV5Listener {
  void onQuerySuccess(List<SkuDetails> details);

  void onQueryFailed(String message);
}

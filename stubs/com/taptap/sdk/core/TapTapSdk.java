// Stand-in for the TapTap SDK's TapTapSdk: keeps the context and options it was initialized with.
package com.taptap.sdk.core;

import android.content.Context;

public class TapTapSdk {
  private static Context context;
  private static TapTapSdkOptions sdkOptions;
  private static TapTapEventOptions eventOptions;

  public static synchronized void init(
      Context context, TapTapSdkOptions sdkOptions, TapTapEventOptions eventOptions) {
    TapTapSdk.context = context;
    TapTapSdk.sdkOptions = sdkOptions;
    TapTapSdk.eventOptions = eventOptions;
  }

  public static synchronized boolean isInitialized() {
    return sdkOptions != null;
  }

  public static synchronized Context getContext() {
    return context;
  }

  public static synchronized TapTapSdkOptions getSdkOptions() {
    return sdkOptions;
  }

  public static synchronized TapTapEventOptions getEventOptions() {
    return eventOptions;
  }

  public static synchronized void reset() {
    context = null;
    sdkOptions = null;
    eventOptions = null;
  }
}

// Stand-in for the TapTap SDK's TapTapSdk: keeps the options it was initialized with.
package com.taptap.sdk.core;

public class TapTapSdk {
  private static TapTapSdkOptions options;
  private static TapTapEventOptions eventOptions;

  public static void init(android.content.Context c, TapTapSdkOptions o, TapTapEventOptions e) {
    options = o;
    eventOptions = e;
  }

  public static boolean isInitialized() { return options != null; }
  public static TapTapSdkOptions options() { return options; }
  public static TapTapEventOptions eventOptions() { return eventOptions; }
  public static void reset() { init(null, null, null); }
}

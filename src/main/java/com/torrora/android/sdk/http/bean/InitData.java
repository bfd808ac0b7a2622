/*
 * Keeps the server's login options in static flags that apply overwrites all together, so they
 * hold until the next init answer.
 */
package com.torrora.android.sdk.http.bean;

import org.json.JSONObject;

/**
 * Which login ways the SDK server enables, from the init answer.
 */
public class InitData {
  public static boolean showEmailLogin = true;
  public static boolean showGuestLogin = true;
  public static boolean showGoogleLogin;
  public static boolean showFBLogin;
  public static boolean showVKLogin;
  public static boolean showTiktok;
  public static boolean showAppleLogin;

  public static void apply(JSONObject json) {
    // A key missing from the answer resets its flag to the default rather than keeping the earlier
    // value: true for email and guest, false for the rest.
    showEmailLogin = json.optBoolean("showEmailLogin", true);
    showGuestLogin = json.optBoolean("showGuestLogin", true);
    showGoogleLogin = json.optBoolean("showGoogleLogin");
    showFBLogin = json.optBoolean("showFBLogin");
    showVKLogin = json.optBoolean("showVKLogin");
    showTiktok = json.optBoolean("showTiktok");
    showAppleLogin = json.optBoolean("showAppleLogin");
  }
}

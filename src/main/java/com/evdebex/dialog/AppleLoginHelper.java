package com.evdebex.dialog;

import android.app.Activity;
import android.content.Intent;

/**
 * Apple sign-in (open type 16), started for a result that the login screen hands back.
 */
public abstract class AppleLoginHelper {
  public static final int APPLE_REQUEST_CODE = 1016;
  private static LoginResultCallback appleCallback;

  /**
   * consume does nothing with either argument, so calling it has no effect.
   */
  public static void consume(Object val, Object extra) {
  }

  /** Starts Apple sign-in (open type 16); its answer reaches the callback through handleAppleResult. */
  public static void loginWithApple(Activity activity, LoginResultCallback callback) {
    appleCallback = callback;
    ProviderSignIn.INSTANCE.launch(activity, "apple", APPLE_REQUEST_CODE);
  }

  public static void handleAppleResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == APPLE_REQUEST_CODE) {
      ProviderSignIn.INSTANCE.deliver(resultCode, data, "16", appleCallback, true, false);
      appleCallback = null;
    }
  }
}

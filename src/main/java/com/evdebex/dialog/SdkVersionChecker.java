/*
 * Reads the versionCode of the package behind the SDK's stored context. A missing package or any
 * runtime error, including a context not yet set, yields -1.
 */
package com.evdebex.dialog;

import android.content.pm.PackageManager;

import com.torrora.android.sdk.QuickGameSdk;

/**
 * The game's version code, -1 when it cannot be read.
 */
public class SdkVersionChecker {
  public static final SdkVersionChecker instance = new SdkVersionChecker();

  public int getVersionCode() {
    try {
      android.content.Context context = QuickGameSdk.getInstance().getContext();
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException | RuntimeException e) {
      return -1;
    }
  }
}

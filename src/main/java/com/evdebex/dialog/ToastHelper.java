package com.evdebex.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts; a null context or message shows nothing.
 */
public class ToastHelper {
  public static void show(Context context, String message) {
    if (context != null && message != null) {
      Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
  }

  public static void show(Context context, int resId) {
    if (context != null) {
      show(context, context.getString(resId));
    }
  }
}

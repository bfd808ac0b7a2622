package com.torrora.android.sdk.firebase;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Asks Firebase for the push token and keeps the game's callback for the messaging service.
 */
public class HWFirebaseManager {
  private static HWFirebaseCallback callback;
  private final Context context;

  public HWFirebaseManager(Context context) {
    this.context = context.getApplicationContext();
  }

  static HWFirebaseCallback getCallback() {
    return callback;
  }

  /** Keeps the callback and asks for the token; without an initialised Firebase app the answer is a failure. */
  public void setCallback(final HWFirebaseCallback firebaseCallback) {
    callback = firebaseCallback;
    if (FirebaseApp.getApps(context).isEmpty()) {
      firebaseCallback.onGetToken(false, "FirebaseApp is not initialized");
      return;
    }
    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
      if (task.isSuccessful()) {
        firebaseCallback.onGetToken(true, task.getResult());
      } else {
        firebaseCallback.onGetToken(false, String.valueOf(task.getException()));
      }
    });
  }
}

/*
 * Forwards each new token and message Firebase delivers to the callback that
 * HWFirebaseManager.setCallback stores statically.
 */
package com.torrora.android.sdk.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Hands Firebase's new tokens and messages on to the game's callback.
 */
public class HWFirebaseMessagingService extends FirebaseMessagingService {
  @Override
  public void onNewToken(String token) {
    // Until setCallback has run in this process the callback is null, and the token or message is
    // dropped.
    HWFirebaseCallback callback = HWFirebaseManager.getCallback();
    if (callback != null) {
      callback.onNewToken(token);
    }
  }

  @Override
  public void onMessageReceived(RemoteMessage message) {
    HWFirebaseCallback callback = HWFirebaseManager.getCallback();
    if (callback != null) {
      callback.onMessageReceived(message);
    }
  }
}

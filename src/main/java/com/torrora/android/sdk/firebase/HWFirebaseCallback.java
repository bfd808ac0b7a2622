package com.torrora.android.sdk.firebase;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Push messaging events for the game: the token asked for at start, a new token and received messages.
 */
public interface HWFirebaseCallback {
  void onGetToken(boolean isSuccess, String msg);

  void onNewToken(String newToken);

  void onMessageReceived(RemoteMessage message);
}

package com.torrora.android.sdk.listener;

/**
 * Told when the player closes the payment screen.
 */
public interface PayCloseCallback {
  void onClose();
}

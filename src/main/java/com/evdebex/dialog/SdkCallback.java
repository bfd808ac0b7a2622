/*
 * Callbacks for a named status, a user payload and dismissal.
 */
package com.evdebex.dialog;

public interface SdkCallback {
  public abstract void onStatus(String name,int status);

  public abstract void onPayload(String uid,String token,String originalJson);

  public abstract void onDismiss();
}

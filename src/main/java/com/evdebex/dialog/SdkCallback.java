package com.evdebex.dialog;

/**
 * Reports a named status, a user payload with uid, token and JSON, and dismissal.
 */
public interface SdkCallback {
  public abstract void onStatus(String name,int status);

  public abstract void onPayload(String Uid,String Token,String OriginalJson);

  public abstract void onDismiss();
}

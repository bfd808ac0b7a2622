/*
 * Reads a login answer's JSON object once, in the constructor, into fixed fields; only the binding
 * info can be replaced afterwards, through its setter.
 */
package com.torrora.android.sdk.bean;

import com.torrora.android.sdk.innerbean.BindInfo;

import org.json.JSONObject;

/**
 * The logged-in user as the SDK server answered a login.
 */
public class QGUserData {
  private final String uid;
  private final String token;
  private final boolean guest;
  private final boolean newUser;
  private final String openType;
  private BindInfo bindInfo;

  /**
   * optString and optBoolean give an empty string or false for absent keys, so no field is null;
   * BindInfo accepts a missing bindInfo object and then reports every provider unbound.
   */
  public QGUserData(JSONObject json) {
    uid = json.optString("uid");
    token = json.optString("token");
    guest = json.optBoolean("isGuest");
    newUser = json.optBoolean("isNewUser");
    openType = json.optString("openType");
    bindInfo = new BindInfo(json.optJSONObject("bindInfo"));
  }

  public String getUid() { return uid; }

  public String getToken() { return token; }

  public boolean isGuest() { return guest; }

  public boolean isNewUser() { return newUser; }

  public String getOpenType() { return openType; }

  public BindInfo getBindInfo() { return bindInfo; }

  public void setBindInfo(BindInfo bindInfo) { this.bindInfo = bindInfo; }
}

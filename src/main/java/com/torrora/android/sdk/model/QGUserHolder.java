package com.torrora.android.sdk.model;

/**
 * Outcome of a login: state code 1 is a logged-in user, 0 a login left without one.
 */
public class QGUserHolder {
  public static final int LOGGED_IN = 1;
  public static final int CANCELLED = 0;
  private final int stateCode;

  public QGUserHolder(int stateCode) {
    this.stateCode = stateCode;
  }

  public int getStateCode() {
    return stateCode;
  }
}

package com.evdebex.dialog;

/**
 * Reports a social login's user, token and type, a login failure, init success or failure, and logout.
 */
public interface LoginListener {
  void onSuccess(String userId, String userName, String token, String secret, String type);

  void onFailure(String type, String message);

  void onInitSuccess();

  void onInitFailure(String message);

  void onLogout();
}

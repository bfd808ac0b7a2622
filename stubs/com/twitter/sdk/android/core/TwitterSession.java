// Stand-in for Twitter Kit's TwitterSession: a signed-in user's id, screen name and token.
package com.twitter.sdk.android.core;

public class TwitterSession {
  private final TwitterAuthToken authToken;
  private final long userId;
  private final String userName;

  public TwitterSession(TwitterAuthToken token, long id, String name) {
    authToken = token;
    userId = id;
    userName = name;
  }

  public TwitterAuthToken getAuthToken() { return authToken; }
  public long getUserId() { return userId; }
  public String getUserName() { return userName; }
}

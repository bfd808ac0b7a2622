// Stand-in for Twitter Kit's TwitterAuthConfig: the app's consumer key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
  private final String consumerKey;
  private final String consumerSecret;

  public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    if (consumerKey == null || consumerKey.isEmpty()) {
      throw new IllegalArgumentException("TwitterAuthConfig must not have a null or empty key");
    }
    if (consumerSecret == null || consumerSecret.isEmpty()) {
      throw new IllegalArgumentException("TwitterAuthConfig must not have a null or empty secret");
    }
    this.consumerKey = consumerKey;
    this.consumerSecret = consumerSecret;
  }

  public String getConsumerKey() {
    return consumerKey;
  }

  public String getConsumerSecret() {
    return consumerSecret;
  }
}

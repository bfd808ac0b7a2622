// Stand-in for Twitter Kit's Twitter: keeps the config it was initialized with.
package com.twitter.sdk.android.core;

public class Twitter {
  private static TwitterConfig config;

  public static synchronized void initialize(TwitterConfig twitterConfig) {
    if (twitterConfig == null) {
      throw new IllegalArgumentException("TwitterConfig must not be null");
    }
    config = twitterConfig;
  }

  public static synchronized boolean isInitialized() {
    return config != null;
  }

  public static synchronized TwitterConfig getConfig() {
    return config;
  }

  public static synchronized void reset() {
    config = null;
  }
}

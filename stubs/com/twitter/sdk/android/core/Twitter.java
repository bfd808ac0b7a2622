// Stand-in for Twitter Kit's Twitter: keeps the config it was initialized with.
package com.twitter.sdk.android.core;

public class Twitter {
  private static TwitterConfig config;

  public static void initialize(TwitterConfig twitterConfig) { config = twitterConfig; }
  public static boolean isInitialized() { return config != null; }
  public static void reset() { config = null; }
}

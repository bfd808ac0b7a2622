// Stand-in for Twitter Kit's TwitterConfig: the context and auth config passed to Twitter.initialize.
package com.twitter.sdk.android.core;

public class TwitterConfig {
  public static class Builder {
    public Builder(android.content.Context context) {}
    public Builder twitterAuthConfig(TwitterAuthConfig authConfig) { return this; }
    public TwitterConfig build() { return new TwitterConfig(); }
  }
}

// Stand-in for Twitter Kit's TwitterConfig: the context and auth config passed to Twitter.initialize.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {
  private final Context context;
  private final TwitterAuthConfig twitterAuthConfig;

  private TwitterConfig(Context context, TwitterAuthConfig twitterAuthConfig) {
    this.context = context;
    this.twitterAuthConfig = twitterAuthConfig;
  }

  public Context getContext() {
    return context;
  }

  public TwitterAuthConfig getTwitterAuthConfig() {
    return twitterAuthConfig;
  }

  public static class Builder {
    private final Context context;
    private TwitterAuthConfig twitterAuthConfig;

    public Builder(Context context) {
      if (context == null) {
        throw new IllegalArgumentException("Context must not be null");
      }
      this.context = context;
    }

    public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
      this.twitterAuthConfig = authConfig;
      return this;
    }

    public TwitterConfig build() {
      return new TwitterConfig(context, twitterAuthConfig);
    }
  }
}

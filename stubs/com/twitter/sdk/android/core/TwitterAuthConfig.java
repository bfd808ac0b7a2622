// Stand-in for Twitter Kit's TwitterAuthConfig: the app's consumer key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
  public TwitterAuthConfig(String key, String secret) {
    if (key == null || key.isEmpty() || secret == null || secret.isEmpty()) {
      throw new IllegalArgumentException("Key and secret must not be empty");
    }
  }
}

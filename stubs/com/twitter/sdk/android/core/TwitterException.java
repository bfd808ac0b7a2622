// Stand-in for Twitter Kit's TwitterException: the error handed to Callback.failure.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
  public TwitterException(String message) {
    super(message);
  }
}

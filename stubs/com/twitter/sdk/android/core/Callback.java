// Stand-in for Twitter Kit's Callback: receives the result or the failure of an asynchronous call.
package com.twitter.sdk.android.core;

public interface Callback<T> {
  void success(Result<T> result);

  void failure(TwitterException exception);
}

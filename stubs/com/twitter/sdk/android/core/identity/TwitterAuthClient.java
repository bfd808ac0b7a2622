// Stand-in for Twitter Kit's TwitterAuthClient: starts the provider's sign-in activity and turns its result into a session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
  public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
  public static final String EXTRA_USER_ID = "user_id";
  public static final String EXTRA_SCREEN_NAME = "screen_name";
  public static final String EXTRA_TOKEN = "token";
  public static final String EXTRA_SECRET = "secret";
  private static final int REQUEST_CODE = 140;

  private Callback<TwitterSession> pendingCallback;

  public TwitterAuthClient() {
    if (!Twitter.isInitialized()) {
      throw new IllegalStateException("Must initialize Twitter before using getInstance()");
    }
  }

  public void authorize(Activity activity, Callback<TwitterSession> callback) {
    if (activity == null) {
      throw new IllegalArgumentException("Activity must not be null.");
    }
    if (callback == null) {
      throw new IllegalArgumentException("Callback must not be null.");
    }
    pendingCallback = callback;
    activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), getRequestCode());
  }

  public int getRequestCode() {
    return REQUEST_CODE;
  }

  public boolean isAuthorizePending() {
    return pendingCallback != null;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Callback<TwitterSession> callback = pendingCallback;
    if (requestCode != getRequestCode() || callback == null) {
      return;
    }
    pendingCallback = null;
    if (resultCode != Activity.RESULT_OK) {
      callback.failure(new TwitterException("Authorize failed: result code " + resultCode));
      return;
    }
    if (data == null
        || !data.hasExtra(EXTRA_USER_ID)
        || data.getStringExtra(EXTRA_TOKEN) == null
        || data.getStringExtra(EXTRA_SECRET) == null) {
      callback.failure(new TwitterException("Authorize failed: incomplete result"));
      return;
    }
    TwitterAuthToken token =
        new TwitterAuthToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_SECRET));
    TwitterSession session =
        new TwitterSession(
            token, data.getLongExtra(EXTRA_USER_ID, 0L), data.getStringExtra(EXTRA_SCREEN_NAME));
    callback.success(new Result<>(session));
  }

  public void cancelAuthorize() {
    pendingCallback = null;
  }
}

// Stand-in for Twitter Kit's TwitterAuthClient: starts the provider's sign-in activity and turns its result into a session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import com.twitter.sdk.android.core.*;

public class TwitterAuthClient {
  private Callback<TwitterSession> pending;

  public TwitterAuthClient() {
    if (!Twitter.isInitialized()) {
      throw new IllegalStateException("Twitter is not initialized");
    }
  }

  public void authorize(Activity activity, Callback<TwitterSession> callback) {
    pending = callback;
    // Unlike Twitter Kit, which signs in through the Twitter app or a web OAuth screen, this stub
    // only starts an activity for its own AUTHORIZE action with request code 140.
    activity.startActivityForResult(new Intent("com.twitter.sdk.android.AUTHORIZE"), 140);
  }

  public int getRequestCode() { return 140; }
  public void cancelAuthorize() { pending = null; }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Callback<TwitterSession> callback = requestCode == 140 ? pending : null;
    if (callback == null) {
      return;
    }
    pending = null;
    String token = data == null ? null : data.getStringExtra("token");
    String secret = data == null ? null : data.getStringExtra("secret");
    if (resultCode == Activity.RESULT_OK && token != null && secret != null
        && data.hasExtra("user_id")) {
      long id = data.getLongExtra("user_id", 0);
      callback.success(new Result<>(new TwitterSession(new TwitterAuthToken(token, secret), id,
          data.getStringExtra("screen_name"))));
    } else {
      callback.failure(new TwitterException("Authorize failed"));
    }
  }
}

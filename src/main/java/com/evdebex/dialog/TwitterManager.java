/*
 * Wraps the Twitter SDK for login, sharing and logout behind a lazily created singleton. Callers
 * must set a LoginListener, directly or through initWithListener, before init, login or logout,
 * because each of them reports to it without a null check. init builds the SDK config from the key
 * and secret read through MetaDataReader, and login starts authorization with a fresh
 * TwitterAuthClient. The host activity must pass its results to onActivityResult for that login to
 * finish.
 */
package com.evdebex.dialog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.URL;

public class TwitterManager {
  private TwitterAuthClient authClient = null;
  private LoginListener loginListener;
  private static TwitterManager instance = null;

  public static TwitterManager getInstance() {
    if (TwitterManager.instance == null) {
      TwitterManager.instance = new TwitterManager();
    }
    return TwitterManager.instance;
  }

  /**
   * Each call replaces authClient, so onActivityResult and logout act only on the most recent
   * authorization.
   */
  public void login(final Activity activity) {
    Log.d("GSTwitterManager", "login");
    try {
      authClient = new TwitterAuthClient();
      Log.d("GSTwitterManager", "mTwitterAuthClient");
      authClient.authorize(
          activity,
          new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException e) {
              Log.e("GSTwitterManager", "login failure:" + e.getMessage());
              loginListener.onFailure("10", e.getMessage());
            }

            @Override
            public void success(Result<TwitterSession> result) {
              Log.d("GSTwitterManager", "login success");
              // The numeric user id becomes a String by concatenation with an empty string.
              String user_id = "" + result.data.getUserId();
              String user_name = result.data.getUserName();
              TwitterAuthToken authToken = result.data.getAuthToken();
              String access_token = authToken.token;
              String tokenSecret = authToken.secret;
              Log.d("GSTwitterManager", "user_id=" + user_id);
              Log.d("GSTwitterManager", "user_name=" + user_name);
              // The token and its secret are handed to the listener along with the id and name,
              // but only the id and name are logged.
              loginListener.onSuccess(
                  user_id, user_name, access_token, tokenSecret, "10");
            }
          });
    } catch (Exception e) {
      // Exceptions thrown while starting authorization end in onFailure with the same "10" code as
      // failures from the SDK callback.
      Log.e("GSTwitterManager", "login error:" + e.getMessage());
      loginListener.onFailure("10", e.getMessage());
    }
  }

  public void init(Activity activity) {
    Log.d("GSTwitterManager", "init");
    try {
      String twitter_key = MetaDataReader.readString(activity, "TWITTER_KEY");
      String twitter_secret = MetaDataReader.readString(activity, "TWITTER_SECRET");
      Log.d("GSTwitterManager", "TWITTER_KEY=" + twitter_key);
      TwitterConfig config =
          new TwitterConfig.Builder(activity)
              .twitterAuthConfig(new TwitterAuthConfig(twitter_key, twitter_secret))
              .build();
      Twitter.initialize(config);
      Log.d("GSTwitterManager", "init successful");
      // Success is reported only after Twitter.initialize returns. Any exception from reading
      // settings or building the config goes to onInitFailure instead.
      this.loginListener.onInitSuccess();
    } catch (Exception e) {
      Log.d("GSTwitterManager", "init failed:" + e.getMessage());
      this.loginListener.onInitFailure(e.getMessage());
    }
  }

  public void shareImageToTwitter(
      Activity activity, String text, String link, String imagePath) {
    Log.d("GSTwitterManager", "share to twitter");
    try {

      final String localIconUri =
          ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + activity.getPackageName() + imagePath;
      final TweetComposer.Builder builder =
          new TweetComposer.Builder(activity)
              .text(text)
              .url(new URL(link))
              .image(Uri.parse(localIconUri));
      builder.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void shareLinkToTwitter(Activity activity, String text, String link) {
    Log.d("GSTwitterManager", "share to twitter");
    try {
      TweetComposer.Builder builder =
          new TweetComposer.Builder(activity).text(text).url(new URL(link));
      builder.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void logout() {
    // Cancels any authorization in progress; onLogout is called whether or not login was ever
    // started.
    if (TwitterManager.this.authClient != null) {
      TwitterManager.this.authClient.cancelAuthorize();
    }
    TwitterManager.this.loginListener.onLogout();
    Log.d("GSTwitterManager", "logout");
  }

  public void setLoginListener(LoginListener listener) {
    this.loginListener = listener;
  }

  public void initWithListener(Activity activity, LoginListener listener) {
    // The listener is set before init because init reports its outcome to it.
    setLoginListener(listener);
    init(activity);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d("GSTwitterManager", "onActivityResult");
    // Results are forwarded only for the request code the current auth client uses, so other
    // activity results pass through untouched.
    if (authClient != null && authClient.getRequestCode() == requestCode) {
      authClient.onActivityResult(requestCode, resultCode, data);
    }
  }

}

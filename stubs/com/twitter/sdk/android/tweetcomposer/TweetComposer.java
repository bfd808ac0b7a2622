// Stand-in for Twitter Kit's TweetComposer: builds a share intent from text, link and image and starts it.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {
  public static class Builder {
    private final Context context;
    private String text;
    private URL url;
    private Uri imageUri;

    public Builder(Context context) {
      if (context == null) {
        throw new IllegalArgumentException("Context must not be null.");
      }
      this.context = context;
    }

    public Builder text(String text) {
      this.text = text;
      return this;
    }

    public Builder url(URL url) {
      this.url = url;
      return this;
    }

    public Builder image(Uri imageUri) {
      this.imageUri = imageUri;
      return this;
    }

    public Intent createIntent() {
      Intent intent = new Intent(Intent.ACTION_SEND);
      StringBuilder body = new StringBuilder();
      if (text != null) {
        body.append(text);
      }
      if (url != null) {
        if (body.length() > 0) {
          body.append(' ');
        }
        body.append(url);
      }
      intent.putExtra(Intent.EXTRA_TEXT, body.toString());
      if (imageUri != null) {
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setType("image/*");
      } else {
        intent.setType("text/plain");
      }
      return intent;
    }

    public void show() {
      Intent intent = createIntent();
      if (!(context instanceof Activity)) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      context.startActivity(intent);
    }
  }
}

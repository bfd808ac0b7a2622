// Stand-in for Twitter Kit's TweetComposer: builds a share intent from text, link and image and starts it.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import java.net.URL;

public class TweetComposer {
  public static class Builder {
    private final Context context;
    private String text = "";
    private URL url;
    private Uri image;

    public Builder(Context c) { context = c; }
    public Builder text(String v) { text = v == null ? "" : v; return this; }
    public Builder url(URL v) { url = v; return this; }
    public Builder image(Uri v) { image = v; return this; }

    public Intent createIntent() {
      // Unlike Twitter Kit, which targets the Twitter app and falls back to a web tweet page, this
      // stub always builds a plain ACTION_SEND intent.
      String body = url == null ? text : text.isEmpty() ? url.toString() : text + " " + url;
      Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, body);
      return image == null ? intent.setType("text/plain")
          : intent.putExtra(Intent.EXTRA_STREAM, image).setType("image/*");
    }

    public void show() {
      Intent intent = createIntent();
      context.startActivity(context instanceof Activity ? intent
          : intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
  }
}

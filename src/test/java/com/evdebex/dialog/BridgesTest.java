/*
 * Runs under Robolectric against the analytics, Twitter and asset bridges. It checks TapTap
 * initialised from the app's manifest meta-data and the events TapDBManager sends, a Twitter login
 * whose results arrive by two routes, and the first line of an asset file. TapTap and Twitter
 * state is reset before every test, and listener callbacks are recorded in order in calls.
 */
package com.evdebex.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import com.taptap.sdk.core.*;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.TapDBManager;
import com.twitter.sdk.android.core.Twitter;
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final List<String> calls = new ArrayList<>();

  @Before
  public void reset() {
    // These hold static state, so without a reset one test's init or events would carry into the
    // next.
    TapTapSdk.reset();
    TapTapEvent.reset();
    Twitter.reset();
  }

  @Test
  public void tapDbCallsReachTapTapAfterInitFromTheManifest() throws Exception {
    // init finds its client id, token and channel in the manifest meta-data, as the next test
    // shows by removing keys.
    TapTapAnalytics.init(app);
    assertTrue(TapTapSdk.isInitialized());
    assertEquals("lz-taptap-client", TapTapSdk.options().getClientId());
    assertEquals("lz-taptap-token", TapTapSdk.options().getClientToken());
    assertFalse(TapTapSdk.options().getDebug());
    assertEquals("lzmiga", TapTapSdk.eventOptions().channel);

    TapDBManager.setUserId("u1");
    TapDBManager.addCommon(new JSONObject().put("server", "s1"));
    TapDBManager.logEvent("level_up", new JSONObject().put("level", 2));
    TapDBManager.logPurchasedEvent("o1", "gem", 4.99, "USD", "google", new JSONObject().put("k", "v"));
    assertEquals("u1", TapTapEvent.userId());
    assertEquals("s1", TapTapEvent.commonProperties().getString("server"));
    List<TapTapEvent.Record> events = TapTapEvent.events();
    // The four calls give four records, with the logged event third and the purchase last, under
    // the name charge.
    assertEquals(4, events.size());
    assertEquals(2, events.get(2).properties().getInt("level"));
    TapTapEvent.Record charge = events.get(3);
    assertEquals("charge", charge.name());
    JSONObject p = charge.properties();
    // The purchase carries no virtual currency amount, and its extra properties are merged into
    // the same object as the order fields.
    assertEquals(0, p.getInt("virtual_currency_amount"));
    assertEquals("o1 gem 4.99 USD google v", p.getString("order_id") + " " + p.getString("product") + " "
        + p.getDouble("amount") + " " + p.getString("currency_type") + " " + p.getString("payment") + " " + p.getString("k"));
  }

  @Test
  public void tapTapInitialisesWithoutAChannelButNotWithoutAClientId() {
    // Edits the package's meta-data in place, and the following init reads it.
    android.os.Bundle metaData = shadowOf(app.getPackageManager())
        .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    metaData.remove("TapDB_Channel");
    TapTapAnalytics.init(app);
    assertTrue(TapTapSdk.isInitialized());
    assertNull(TapTapSdk.eventOptions().channel);
    // Both keys are now gone; without a client id, init leaves TapTap uninitialised.
    TapTapSdk.reset();
    metaData.remove("TapTap_Client_ID");
    TapTapAnalytics.init(app);
    assertFalse(TapTapSdk.isInitialized());
  }

  @Test
  public void twitterInitLoginShareAndLogout() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // QuickGameManager gets the activity first, and the first result below reaches Twitter through
    // its onActivityResult.
    QuickGameManager.getInstance().onCreate(activity);
    TwitterManager twitter = TwitterManager.getInstance();
    twitter.initWithListener(activity, new LoginListener() {
      public void onSuccess(String id, String name, String token, String secret, String type) {
        calls.add(String.join(",", "success", id, name, token, secret, type));
      }
      public void onFailure(String type, String message) { calls.add("failure," + type + "," + message); }
      public void onInitSuccess() { calls.add("init"); }
      public void onInitFailure(String message) { calls.add("initFailure," + message); }
      public void onLogout() { calls.add("logout"); }
    });
    ShadowActivity shadow = shadowOf(activity);
    twitter.login(activity);
    // Login starts an activity for result with request code 140, which both results below reuse.
    assertEquals(140, shadow.getNextStartedActivityForResult().requestCode);
    // The long user id comes back as the text 42 in the success callback.
    QuickGameManager.getInstance().onActivityResult(140, Activity.RESULT_OK, new Intent().putExtra("user_id", 42L)
        .putExtra("screen_name", "bob").putExtra("token", "t").putExtra("secret", "s"));
    twitter.login(activity);
    // A cancelled result sent straight to TwitterManager reports failure with its fixed message.
    twitter.onActivityResult(140, Activity.RESULT_CANCELED, null);
    twitter.shareLinkToTwitter(activity, "Play", "https://example.com/x");
    Intent share = shadow.getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    // The shared text is the title and the link joined by one space.
    assertEquals("Play https://example.com/x", share.getStringExtra(Intent.EXTRA_TEXT));
    twitter.logout();
    // Init is reported when the listener is set, before any login.
    assertEquals(List.of("init", "success,42,bob,t,s,10", "failure,10,Authorize failed", "logout"), calls);
  }

  @Test
  public void readFirstLinePicksTheCharsetFromTheByteOrderMark() throws Exception {
    // A temporary zip with entries under assets/ serves as the asset path.
    File apk = File.createTempFile("assets", ".zip");
    apk.deleteOnExit();
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
      zip.putNextEntry(new ZipEntry("assets/u8.txt"));
      zip.write(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'o', 'n', 'e', '\n', 'x'});
      zip.putNextEntry(new ZipEntry("assets/u16.txt"));
      zip.write(new byte[] {(byte) 0xFE, (byte) 0xFF, 0, 'h', 0, 'i', 0, '\n', 0, 'x'});
    }
    AssetManager assets = new AssetManager();
    assets.addAssetPath(apk.getPath());
    // The wrapper hands readFirstLine these assets in place of the application's.
    ContextWrapper context = new ContextWrapper(app) {
      @Override public AssetManager getAssets() { return assets; }
    };
    // The decoders for "UTF-8" and "UTF-16BE" keep the byte order mark as U+FEFF.
    assertEquals("\uFEFFone", AssetTextReader.readFirstLine(context, "u8.txt"));
    // In both entries the text after the newline is left unread.
    assertEquals("\uFEFFhi", AssetTextReader.readFirstLine(context, "u16.txt"));
  }
}

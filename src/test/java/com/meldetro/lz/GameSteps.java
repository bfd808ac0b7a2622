/*
 * Robolectric base for the game's tests. Before each test, startGame clears the recorded Unity
 * messages, Adjust events and stored login, starts the game through Game, and waits until Unity
 * has received a message beginning with SDKInterface.LuaLogError onGetToken. Subclasses then act
 * by view id on whichever activity game.front() returns, poll with game.await for Unity messages,
 * toasts or an SDK callback, and reuse the login helpers, which call lz, the activity that
 * game.start() returned. The FacebookPurchases shadow replaces AppEventsLogger.logPurchase, so
 * that method's real body does not run and only the parameters of each call are collected.
 */
package com.meldetro.lz;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.evdebex.dialog.AccountApi;
import com.evdebex.dialog.ApiError;
import com.evdebex.dialog.HttpCallback;
import com.evdebex.dialog.SdkConfigHolder;
import com.facebook.appevents.AppEventsLogger;
import com.meldetro.lz.example.Game;
import com.torrora.android.sdk.R;
import com.torrora.server.SdkServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Starts the game against the back-end stand-in and plays the player's steps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSteps.FacebookPurchases.class, instrumentedPackages = "com.facebook.appevents")
public abstract class GameSteps {
  /** Keeps the parameters of each purchase the game logs to Facebook. */
  @Implements(AppEventsLogger.class)
  public static class FacebookPurchases {
    /**
     * No test here clears this list, so it keeps every purchase logged so far and a test reads its
     * own as the last entry.
     */
    static final List<Bundle> logged = new ArrayList<>();

    @Implementation
    protected void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
      // Only the parameters Bundle is kept; the amount and currency passed in are dropped, so
      // tests check those through the Facebook log line instead.
      logged.add(parameters);
    }
  }

  protected final SdkServer server = Game.server();
  protected final Game game = new Game();
  /**
   * Set by startGame and reassigned by tests that start the game again, so the helpers always call
   * the latest started activity.
   */
  protected LZActivity lz;

  @Before
  public void startGame() {
    // Cleared before game.start rather than after, so what the start itself reports stays visible
    // to the test while anything from an earlier test is gone.
    UnityPlayer.clearMessages();
    Adjust.clearTrackedEvents();
    SdkConfigHolder.clearLogin();
    lz = game.start();
    // Only a message beginning with SDKInterface.LuaLogError onGetToken marks the start as done;
    // if game.await gives false, setup fails before any test body runs.
    assertTrue(game.await(() -> unity("LuaLogError onGetToken")));
  }

  protected static boolean unity(String message) {
    // This is a prefix match: unity("onLoginSuccess") matches SDKInterface.onLoginSuccess followed
    // by any arguments, so callers pass the full text only when they also want the arguments
    // checked.
    return UnityPlayer.messages().stream().anyMatch(m -> m.startsWith("SDKInterface." + message));
  }

  protected boolean toast(String text) {
    // Only the latest toast is compared, so a matching toast followed by a different one no longer
    // counts.
    return game.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
  }

  protected Activity front() {
    return game.front();
  }

  /**
   * The id must name a TextView, such as an EditText, on the front activity; an id not on that
   * screen gives null, and setText then throws.
   */
  protected void type(int id, String text) {
    ((TextView) front().findViewById(id)).setText(text);
  }

  protected void click(int id) {
    front().findViewById(id).performClick();
    // Settling after every click lets what the click started run before the next lookup on
    // front().
    game.settle();
  }

  /** Waits for the SDK request's answer; returns its error, or null on success. */
  protected ApiError answer(java.util.function.Consumer<HttpCallback<JSONObject>> request) {
    // One reference holds either outcome; if onSuccess gets null data, nothing is stored and the
    // await fails as if no answer had come.
    AtomicReference<Object> result = new AtomicReference<>();
    request.accept(new HttpCallback<JSONObject>() {
      @Override
      public void onSuccess(JSONObject data) {
        result.set(data);
      }

      @Override
      public void onFailed(ApiError error) {
        result.set(error);
      }
    });
    assertTrue(game.await(() -> result.get() != null));
    // Anything other than an ApiError, that is the success JSON, gives null.
    return result.get() instanceof ApiError ? (ApiError) result.get() : null;
  }

  /** Registers an account at the server with the code it mails. */
  protected void registerAccount(String email, String password) {
    // Both answers are discarded, so a failed step only shows up later, when a login with these
    // credentials fails. lastCode takes the code from the last mail the server put in its outbox
    // for this address.
    answer(cb -> AccountApi.INSTANCE.sendMailCode(email, 1, cb));
    answer(cb -> AccountApi.INSTANCE.register(email, password, server.lastCode(email), cb));
  }

  /** callLogin, then the guest login on the login screen; ends logged in. */
  protected void loginAsGuest() {
    lz.callLogin();
    // Settling before the click lets the login screen that callLogin brings up come to the front
    // first.
    game.settle();
    click(R.id.ll_btn_guest_login);
    assertTrue(game.await(() -> unity("onLoginSuccess")));
  }

  /** callLogin, then the account login on the login screen; ends logged in. */
  protected void loginWithAccount(String email, String password) {
    lz.callLogin();
    game.settle();
    type(R.id.et_account, email);
    type(R.id.et_password, password);
    click(R.id.btn_login);
    assertTrue(game.await(() -> unity("onLoginSuccess")));
  }
}

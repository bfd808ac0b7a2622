/*
 * Holds the process-wide SDK state that the manager writes into: the application context from
 * onCreate, the game's callback from init, and Settings filled by SdkConfigHolder.apply. showLogin
 * picks the agreement screen or the login activity. onLoginSuccess and onLoginCancel record the
 * outcome and pass it to the game's callback. Logout, whether asked for by the game or caused by
 * account deletion, goes through onLogout, which clears the user before telling the game.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdebex.dialog.AgreementPrefs;
import com.evdebex.dialog.LastLoginStore;
import com.evdebex.dialog.SdkConfigHolder;
import com.evdebex.dialog.TapTapAnalytics;
import com.torrora.android.sdk.activity.AgreementActivity;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.user.FloatView;

import org.json.JSONObject;

/**
 * The SDK's state: application context, server settings and the game's callback; opens the login and reports
 * its outcome.
 */
public class QuickGameSdk {
  private static final QuickGameSdk INSTANCE = new QuickGameSdk();
  private final Settings settings = new Settings();
  private Context context;
  private QuickGameManager.SDKCallback callback;

  public static QuickGameSdk getInstance() {
    return INSTANCE;
  }

  public Context getContext() {
    return context;
  }

  void setContext(Context context) {
    // Only the application context is kept, so a finished activity is not held by this singleton.
    this.context = context.getApplicationContext();
  }

  public Settings getSettings() {
    return settings;
  }

  void setCallback(QuickGameManager.SDKCallback callback) {
    this.callback = callback;
  }

  /** The agreement screen comes first while the settings ask for it and the player has not agreed. */
  public void showLogin(Activity activity) {
    // Example: when the server sends showServicesAndPrivacyPolicy false, the agreement is skipped
    // even if never accepted. When it is true, the login opens only once AgreementPrefs reports
    // agreement.
    if (settings.showServicesAndPrivacyPolicy() && !AgreementPrefs.isAgreed(activity)) {
      AgreementActivity.Launcher.start(activity);
    } else {
      HWLoginActivity.start(activity, false);
    }
  }

  public void onLoginSuccess(QGUserData user) {
    SdkConfigHolder.setUserData(user);
    // The user's open type is remembered as the last login way, and the uid is given to analytics
    // for both user arguments.
    LastLoginStore.get().setLastOpenType(user.getOpenType());
    TapTapAnalytics.INSTANCE.setUser(user.getUid(), user.getUid());
    // Each callback call is guarded, so results that arrive before init has stored a callback are
    // dropped rather than failing.
    if (callback != null) {
      callback.onLoginFinished(user, new QGUserHolder(QGUserHolder.LOGGED_IN));
    }
  }

  public void onLoginCancel() {
    if (callback != null) {
      callback.onLoginFinished(null, new QGUserHolder(QGUserHolder.CANCELLED));
    }
  }

  /** Logs out and brings the game's screen back to the front, closing the account screens above it. */
  public void onAccountDeleted(Activity activity) {
    onLogout();
    Intent game = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
    activity.startActivity(game.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
  }

  void onLogout() {
    SdkConfigHolder.clearLogin();
    FloatView.hide();
    if (callback != null) {
      callback.onLogout();
    }
  }

  public static class Settings {
    private boolean servicesAndPrivacyPolicy;
    private boolean loginServicesAndPrivacyPolicy;

    public boolean showServicesAndPrivacyPolicy() {
      return servicesAndPrivacyPolicy;
    }

    public boolean showLoginServicesAndPrivacyPolicy() {
      return loginServicesAndPrivacyPolicy;
    }

    public void apply(JSONObject json) {
      // Missing keys read as false, so an answer without them hides both agreement screens.
      servicesAndPrivacyPolicy = json.optBoolean("showServicesAndPrivacyPolicy");
      loginServicesAndPrivacyPolicy = json.optBoolean("showLoginServicesAndPrivacyPolicy");
    }
  }
}

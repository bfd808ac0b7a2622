/*
 * The game's single entry point, which delegates to QuickGameSdk for state and login, to
 * PayManager for payment, and to SDKHttpUtils for server requests. init stores the game's callback
 * and posts the app id and version name to the init endpoint. On success it applies the answer
 * through SdkConfigHolder before starting analytics and payment. onCreate stores the context that
 * QuickGameSdk and SdkVersionChecker read, and the other lifecycle methods forward to PayManager,
 * TwitterManager and FloatView.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.evdebex.dialog.AccountApi;
import com.evdebex.dialog.ApiError;
import com.evdebex.dialog.HttpCallback;
import com.evdebex.dialog.MetaDataReader;
import com.evdebex.dialog.PayManager;
import com.evdebex.dialog.SdkConfigHolder;
import com.evdebex.dialog.TapTapAnalytics;
import com.evdebex.dialog.TwitterManager;
import com.facebook.FacebookSdk;
import com.torrora.android.sdk.activity.CheckActivity;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.firebase.HWFirebaseCallback;
import com.torrora.android.sdk.firebase.HWFirebaseManager;
import com.torrora.android.sdk.http.SDKHttpUtils;
import com.torrora.android.sdk.http.bean.Version;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.user.FloatView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK as the game calls it: init, login, logout, payment, role info and the activity lifecycle.
 */
public class QuickGameManager {
  private static final String TAG = "QuickGameManager";
  private static final QuickGameManager INSTANCE = new QuickGameManager();
  private HWFirebaseManager firebaseManager;

  public static QuickGameManager getInstance() {
    return INSTANCE;
  }

  public void onCreate(Activity activity) {
    // setContext keeps the application context, so this activity itself is not held.
    QuickGameSdk.getInstance().setContext(activity);
    FacebookSdk.sdkInitialize(activity.getApplicationContext());
  }

  public void onStart(Activity activity) {
    PayManager.getInstance().dispatchEvent("onStart", activity, null);
  }

  public void onResume(Activity activity) {
  }

  public void onPause(Activity activity) {
  }

  public void onStop(Activity activity) {
  }

  public void onDestroy(Activity activity) {
    FloatView.hide();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every result goes to both managers, whatever the request code.
    PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
    TwitterManager.getInstance().onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Asks the SDK server for its configuration, then starts analytics and payment and, when the server announces
   * a newer version than the game's, the version check screen.
   */
  public void init(final Activity activity, String appId, final SDKCallback callback) {
    // Stored before the request so that init's outcome and later login and logout reports reach
    // the game.
    QuickGameSdk.getInstance().setCallback(callback);
    Map<String, Object> params = new HashMap<>();
    params.put("appId", appId);
    // May be null when the package info cannot be read, and is sent as is.
    params.put("versionName", MetaDataReader.versionName(activity));
    SDKHttpUtils.request("/v1/system/init", params, new HttpCallback<JSONObject>() {
      @Override
      public void onSuccess(JSONObject result) {
        // Must come first: the version read below exists only after apply has stored it.
        SdkConfigHolder.apply(result);
        TapTapAnalytics.init(activity);
        PayManager.getInstance().init(activity);
        Version version = SdkConfigHolder.config().getVersion();
        // The check screen opens only when the server sent a version that isNewerThan reports as
        // newer than the installed name. onInitFinished(true) is still reported right after,
        // without waiting for that screen.
        if (version != null && version.isNewerThan(MetaDataReader.versionName(activity))) {
          CheckActivity.start(activity);
        }
        callback.onInitFinished(true, "init success");
      }

      @Override
      public void onFailed(ApiError error) {
        callback.onInitFinished(false, error.getMessage());
      }
    });
  }

  /**
   * Created lazily with the first caller's activity and reused afterwards, so activities passed in
   * later calls are ignored.
   */
  public HWFirebaseManager getFirebaseManager(Activity activity) {
    if (firebaseManager == null) {
      firebaseManager = new HWFirebaseManager(activity);
    }
    return firebaseManager;
  }

  public void setFirbMsgCallback(Activity activity, HWFirebaseCallback callback) {
    getFirebaseManager(activity).setCallback(callback);
  }

  public void login(Activity activity) {
    QuickGameSdk.getInstance().showLogin(activity);
  }

  /** An answer only logged when it fails. */
  private static HttpCallback<JSONObject> logFailure(final String action) {
    return new HttpCallback<JSONObject>() {
      @Override
      public void onSuccess(JSONObject result) {
      }

      @Override
      public void onFailed(ApiError error) {
        Log.w(TAG, action + ": " + error.getMessage());
      }
    };
  }

  /** Logs out at once; the server is told in the background. */
  public void logout(Activity activity) {
    AccountApi.INSTANCE.logout(logFailure("logout"));
    // onLogout clears the stored user, hides the float view and tells the game's callback.
    QuickGameSdk.getInstance().onLogout();
  }

  public void showFloatView(Activity activity) {
    FloatView.show(activity);
  }

  public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
    PayManager payManager = PayManager.getInstance();
    // Role, server and callback are stored on the shared PayManager before pay, so a second pay
    // call replaces the first call's callback.
    payManager.currentRoleId = roleInfo.getRoleId();
    payManager.currentServerId = roleInfo.getServerId();
    payManager.paymentCallback = callback;
    payManager.pay(activity, orderInfo, roleInfo);
  }

  public void submitRoleInfo(String uid, QGRoleInfo roleInfo) {
    Map<String, Object> params = new HashMap<>();
    params.put("uid", uid);
    params.put("roleId", roleInfo.getRoleId());
    params.put("roleName", roleInfo.getRoleName());
    params.put("roleLevel", roleInfo.getRoleLevel());
    params.put("serverId", roleInfo.getServerId());
    params.put("serverName", roleInfo.getServerName());
    params.put("vipLevel", roleInfo.getVipLevel());
    SDKHttpUtils.request("/v1/role/submit", params, logFailure("submitRoleInfo"));
  }

  /** Submits the role for the logged-in user. */
  public void submitRoleInfo(QGRoleInfo roleInfo) {
    QGUserData user = SdkConfigHolder.userData();
    // Without a logged-in user the role is still submitted, with an empty uid.
    submitRoleInfo(user == null ? "" : user.getUid(), roleInfo);
  }

  public void trackAdjustEvent(String token) {
    // The token names an event set up in Adjust; each call sends one event with no extra
    // parameters.
    Adjust.trackEvent(new AdjustEvent(token));
  }

  /**
   * Implemented by the game and handed to init. init reports onInitFinished, and QuickGameSdk
   * calls onLoginFinished and onLogout.
   */
  public interface SDKCallback {
    void onInitFinished(boolean success, String msg);

    void onLoginFinished(QGUserData userData, QGUserHolder userHolder);

    void onLogout();

    void onGooglePlaySub(String sku, String orderId, boolean isInit, boolean isSubscribed);
  }

  public interface QGPaymentCallback {
    void onPaySuccess(String sdkOrderId, String sku, String orderId, String purchaseData);

    void onPayFailed(String sdkOrderId, String sku, String message);

    void onPayCancel(String sdkOrderId, String sku, String orderId);
  }
}

// Stand-in for the AIHelp customer-support SDK's AIHelpSupport: keeps init arguments, user config and shown entrance, and reports init on the main looper.
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PublishCountryOrRegion;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AIHelpSupport {
  private static PublishCountryOrRegion additionalSupport;
  private static Context context;
  private static String appKey;
  private static String domain;
  private static String appId;
  private static String language;
  private static boolean initCalled;
  private static boolean reported;
  private static OnAIHelpInitializedCallback initializedCallback;
  private static UserConfig userConfig;
  private static String lastEntranceId;

  public static synchronized void additionalSupportFor(PublishCountryOrRegion region) {
    additionalSupport = region;
  }

  public static synchronized void init(
      Context context, String appKey, String domain, String appId, String language) {
    AIHelpSupport.context = context;
    AIHelpSupport.appKey = appKey;
    AIHelpSupport.domain = domain;
    AIHelpSupport.appId = appId;
    AIHelpSupport.language = language;
    initCalled = true;
    reported = false;
    reportIfReady();
  }

  public static synchronized void setOnAIHelpInitializedCallback(
      OnAIHelpInitializedCallback callback) {
    initializedCallback = callback;
    reported = false;
    reportIfReady();
  }

  private static void reportIfReady() {
    if (!initCalled || initializedCallback == null || reported) {
      return;
    }
    reported = true;
    final OnAIHelpInitializedCallback callback = initializedCallback;
    final boolean success = isInitialized();
    final String message =
        success ? "AIHelp initialized" : "AIHelp init failed: app key, domain and app id are required";
    new Handler(Looper.getMainLooper()).post(() -> callback.onAIHelpInitialized(success, message));
  }

  public static synchronized void show(String entranceId) {
    lastEntranceId = entranceId;
  }

  public static synchronized void updateUserInfo(UserConfig config) {
    userConfig = config;
  }

  public static synchronized void resetUserInfo() {
    userConfig = null;
  }

  public static synchronized boolean isInitialized() {
    return initCalled
        && !TextUtils.isEmpty(appKey)
        && !TextUtils.isEmpty(domain)
        && !TextUtils.isEmpty(appId);
  }

  public static synchronized PublishCountryOrRegion getAdditionalSupport() {
    return additionalSupport;
  }

  public static synchronized Context getContext() {
    return context;
  }

  public static synchronized String getAppKey() {
    return appKey;
  }

  public static synchronized String getDomain() {
    return domain;
  }

  public static synchronized String getAppId() {
    return appId;
  }

  public static synchronized String getLanguage() {
    return language;
  }

  public static synchronized OnAIHelpInitializedCallback getInitializedCallback() {
    return initializedCallback;
  }

  public static synchronized UserConfig getUserConfig() {
    return userConfig;
  }

  public static synchronized String getLastEntranceId() {
    return lastEntranceId;
  }

  public static synchronized void reset() {
    additionalSupport = null;
    context = null;
    appKey = null;
    domain = null;
    appId = null;
    language = null;
    initCalled = false;
    reported = false;
    initializedCallback = null;
    userConfig = null;
    lastEntranceId = null;
  }
}

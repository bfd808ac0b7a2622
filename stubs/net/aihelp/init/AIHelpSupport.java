// Stand-in for the AIHelp customer-support SDK's AIHelpSupport: keeps the init result, user config and shown entrance, and reports init on the main looper.
package net.aihelp.init;

import android.content.Context;
import android.os.*;
import android.text.TextUtils;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AIHelpSupport {
  private static Boolean initialized;
  private static OnAIHelpInitializedCallback callback;
  private static UserConfig userConfig;
  private static String lastEntranceId;

  public static void additionalSupportFor(net.aihelp.config.enums.PublishCountryOrRegion r) {}

  public static void init(Context c, String key, String domain, String id, String language) {
    initialized = !TextUtils.isEmpty(key) && !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(id);
    report();
  }

  public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback cb) {
    callback = cb;
    report();
  }

  private static void report() {
    OnAIHelpInitializedCallback cb = callback;
    boolean ok = isInitialized();
    String message = ok ? "ok" : "app key, domain and app id are required";
    if (initialized != null && cb != null) {
      new Handler(Looper.getMainLooper()).post(() -> cb.onAIHelpInitialized(ok, message));
    }
  }

  /**
   * This only records the entrance id and opens no screen, unlike AIHelp, whose show opens its
   * support interface.
   */
  public static void show(String entranceId) { lastEntranceId = entranceId; }
  public static void updateUserInfo(UserConfig config) { userConfig = config; }
  public static void resetUserInfo() { userConfig = null; }
  public static boolean isInitialized() { return Boolean.TRUE.equals(initialized); }
  public static UserConfig userConfig() { return userConfig; }
  public static String lastEntranceId() { return lastEntranceId; }

  public static void reset() {
    initialized = null;
    callback = null;
    userConfig = null;
    lastEntranceId = null;
  }
}

/*
 * Keeps one process-wide holder, reached through static methods, for the product config, the
 * announced version, the agreement links and the current user. apply copies sections of the init
 * answer into it and into other SDK singletons: the settings, InitData and LayoutConfig.
 * QuickGameSdk sets the user on login through setUserData and clears it on logout through
 * clearLogin.
 */
package com.evdebex.dialog;

import com.torrora.android.sdk.QuickGameSdk;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.http.bean.Version;

import org.json.JSONObject;

/**
 * The SDK's configuration from the init answer and the logged-in user.
 */
public class SdkConfigHolder {
  private static final SdkConfigHolder instance = new SdkConfigHolder();
  private final Config config = new Config();
  private Agreement agreement;
  private QGUserData userData;

  public static Config config() {
    return instance.config;
  }

  public static Agreement agreement() {
    return instance.agreement;
  }

  public static QGUserData userData() {
    return instance.userData;
  }

  public static void setUserData(QGUserData user) {
    instance.userData = user;
  }

  public static void clearLogin() {
    instance.userData = null;
  }

  /** Takes in the init answer: settings, product config, login ways, layout, agreement links and version. */
  public static void apply(JSONObject data) {
    JSONObject settings = data.optJSONObject("settings");
    // Each section is applied only when present, so a missing section leaves earlier values in
    // place. The one exception is version, which is reset to null when absent.
    if (settings != null) {
      QuickGameSdk.getInstance().getSettings().apply(settings);
    }
    JSONObject product = data.optJSONObject("productConfig");
    if (product != null) {
      // Inside a present section, optBoolean gives false and optString gives an empty string for
      // missing keys, and these overwrite earlier values.
      instance.config.productConfig.regMailVerify = product.optBoolean("regMailVerify");
      instance.config.productConfig.onGoToPUrl = product.optBoolean("onGoToPUrl");
      instance.config.productConfig.onGoToPUrlData = product.optString("onGoToPUrlData");
    }
    JSONObject initData = data.optJSONObject("initData");
    if (initData != null) {
      InitData.apply(initData);
    }
    JSONObject layout = data.optJSONObject("layout");
    if (layout != null) {
      LayoutConfig.getInstance().useLogo = layout.optBoolean("showLogo");
      LayoutConfig.getInstance().hideThirdPartyLabel = layout.optBoolean("hideThirdPartyLabel");
    }
    JSONObject links = data.optJSONObject("agreement");
    if (links != null) {
      // Passing null as the fallback keeps a missing link null rather than an empty string.
      instance.agreement = new Agreement(links.optString("agreement", null), links.optString("privacy", null));
    }
    JSONObject version = data.optJSONObject("version");
    // Replaced on every apply. QuickGameManager.init compares it with the installed version name
    // to decide whether to open the check screen.
    instance.config.version = version == null ? null
        : new Version(version.optString("versionName"), version.optBoolean("forceUpdate"));
  }

  public static class Config {
    private final ProductConfig productConfig = new ProductConfig();
    private Version version;

    public ProductConfig getProductConfig() {
      return productConfig;
    }

    public Version getVersion() {
      return version;
    }
  }

  public static class ProductConfig {
    public boolean regMailVerify;
    private boolean onGoToPUrl;
    /**
     * Starts as an empty string, so the getter returns a non-null value before any init answer.
     */
    private String onGoToPUrlData = "";

    public boolean getOnGoToPUrl() {
      return onGoToPUrl;
    }

    public String getOnGoToPUrlData() {
      return onGoToPUrlData;
    }
  }

  public static class Agreement {
    public final String agreement;
    public final String privacy;

    Agreement(String agreement, String privacy) {
      this.agreement = agreement;
      this.privacy = privacy;
    }
  }
}

// Stand-in for the TapTap SDK's TapTapEventOptions: the analytics channel, common properties and switches given to TapTapSdk.init.
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapEventOptions {
  private final String channel;
  private final JSONObject properties;
  private final boolean autoIAPEventEnabled;
  private final boolean overrideBuiltInParameters;
  private final boolean disableAutoLogDeviceLogin;

  private TapTapEventOptions(Builder builder) {
    channel = builder.channel;
    properties = builder.properties;
    autoIAPEventEnabled = builder.autoIAPEventEnabled;
    overrideBuiltInParameters = builder.overrideBuiltInParameters;
    disableAutoLogDeviceLogin = builder.disableAutoLogDeviceLogin;
  }

  public static Builder builder() {
    return new Builder();
  }

  public String getChannel() {
    return channel;
  }

  public JSONObject getProperties() {
    return properties;
  }

  public boolean isAutoIAPEventEnabled() {
    return autoIAPEventEnabled;
  }

  public boolean isOverrideBuiltInParameters() {
    return overrideBuiltInParameters;
  }

  public boolean isDisableAutoLogDeviceLogin() {
    return disableAutoLogDeviceLogin;
  }

  public static class Builder {
    private String channel;
    private JSONObject properties;
    private boolean autoIAPEventEnabled = true;
    private boolean overrideBuiltInParameters;
    private boolean disableAutoLogDeviceLogin;

    public Builder channel(String channel) {
      this.channel = channel;
      return this;
    }

    public Builder properties(JSONObject properties) {
      this.properties = properties;
      return this;
    }

    public Builder autoIAPEventEnabled(boolean enabled) {
      this.autoIAPEventEnabled = enabled;
      return this;
    }

    public Builder overrideBuiltInParameters(boolean override) {
      this.overrideBuiltInParameters = override;
      return this;
    }

    public Builder disableAutoLogDeviceLogin(boolean disable) {
      this.disableAutoLogDeviceLogin = disable;
      return this;
    }

    public TapTapEventOptions build() {
      return new TapTapEventOptions(this);
    }
  }
}

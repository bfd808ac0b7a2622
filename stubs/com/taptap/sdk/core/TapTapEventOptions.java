// Stand-in for the TapTap SDK's TapTapEventOptions: the analytics channel, common properties and switches given to TapTapSdk.init.
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapEventOptions {
  public final String channel;
  public final JSONObject properties;
  public final boolean autoIAPEventEnabled, overrideBuiltInParameters, disableAutoLogDeviceLogin;

  private TapTapEventOptions(Builder b) {
    channel = b.channel;
    properties = b.properties;
    autoIAPEventEnabled = b.iap;
    overrideBuiltInParameters = b.override;
    disableAutoLogDeviceLogin = b.noLogin;
  }

  public static Builder builder() { return new Builder(); }

  public static class Builder {
    private String channel;
    private JSONObject properties;
    private boolean iap = true, override, noLogin;

    public Builder channel(String v) { channel = v; return this; }
    public Builder properties(JSONObject v) { properties = v; return this; }
    public Builder autoIAPEventEnabled(boolean v) { iap = v; return this; }
    public Builder overrideBuiltInParameters(boolean v) { override = v; return this; }
    public Builder disableAutoLogDeviceLogin(boolean v) { noLogin = v; return this; }
    public TapTapEventOptions build() { return new TapTapEventOptions(this); }
  }
}

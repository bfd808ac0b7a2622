package com.evdebex.dialog;

/**
 * Layout choices of the SDK's screens from the init answer: logo instead of title, third-party row hidden.
 */
public class LayoutConfig {
  private static final LayoutConfig INSTANCE = new LayoutConfig();
  public boolean useLogo;
  public boolean hideThirdPartyLabel;

  public static LayoutConfig getInstance() {
    return INSTANCE;
  }

}
